package com.zensara.baselib.bean;

/**
 * Reply of report: the uv token of this install.
 */
public class ReportBean {
    private String token;

    public String getToken() {
        return token;
    }
}
