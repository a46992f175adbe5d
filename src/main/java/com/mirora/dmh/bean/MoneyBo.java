package com.mirora.dmh.bean;

/**
 * Common head of every money API response: code 200 means success, 10113 means the login has
 * expired, and error_txt carries the server's message for any other code.
 */
public class MoneyBo {

    private int code;
    /**
     * The underscore matches the JSON key, so Gson fills it by name.
     */
    private String error_txt;

    public int getCode() {
        return code;
    }

    public String getError_txt() {
        return error_txt;
    }
}
