package com.zensara.baselib.bean;

/**
 * Reply of clickBanner: the page to open, val is its URL.
 */
public class ClickBannerBean {
    private String title;
    private String val;

    public String getTitle() {
        return title;
    }

    public String getVal() {
        return val;
    }
}
