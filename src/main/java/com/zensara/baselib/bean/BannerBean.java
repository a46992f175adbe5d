package com.zensara.baselib.bean;

/**
 * One banner of the home screen. type 1 opens a product not applied for yet, type 2 the page
 * returned by clickBanner for this id.
 */
public class BannerBean {
    private String id;
    private String img;
    private int type;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }
}
