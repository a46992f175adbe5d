package com.zensara.newguide.bean;

/**
 * A product offered while an APK downloads; linkUrl is its apply page.
 */
public class DownRecommendBean {
    private int id;
    private String title;
    private String logo;
    private String linkUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
