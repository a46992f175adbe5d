package com.zensara.newguide.bean;

/**
 * The logged-in user of the guide app, as returned by login and stored under "userInfo".
 */
public class UserInfoBean {
    private String id;
    private String phone;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
