package com.zensara.baselib.http;

/**
 * Reply envelope {"code":..,"msg":..,"data":..}; data is parsed to T.
 */
public class DcResponse<T> extends BaseResponse {
    public T data;
}
