package com.zensara.baselib.http;

/**
 * Fields every reply of the guide backend carries. code 200 means success.
 */
public class BaseResponse {
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg;
}
