package com.zensara.newguide.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zensara.newguide.bean.UserInfoBean;
import com.zensara.newguide.util.SPUtils;

/**
 * The logged-in user of the guide app, kept as JSON under "userInfo". Read from the preferences
 * on every call, so removing the key (logout) takes effect at once.
 */
public class UserInfoManager {
    private static final String KEY_USER_INFO = "userInfo";
    private static final UserInfoManager sInstance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return sInstance;
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        SPUtils.getInstance().put(KEY_USER_INFO, new Gson().toJson(userInfo), true);
    }

    /** null when logged out. */
    public UserInfoBean getUserInfo() {
        String json = SPUtils.getInstance().getString(KEY_USER_INFO);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfoBean.class);
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    /** "" when logged out. */
    public String getUserId() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null || userInfo.getId() == null ? "" : userInfo.getId();
    }

    /** "" when logged out. */
    public String getUserPhone() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null || userInfo.getPhone() == null ? "" : userInfo.getPhone();
    }
}
