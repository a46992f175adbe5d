package com.zensara.baselib.bean;

/**
 * A plain result, "SUCCESS" when the server recorded the request.
 */
public class GenaralResult {
    private String result;

    public String getResult() {
        return result;
    }
}
