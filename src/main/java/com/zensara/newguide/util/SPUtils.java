package com.zensara.newguide.util;

/**
 * The guide app's preferences: the same file and calls as com.zensara.baselib.util.SPUtils.
 */
public class SPUtils extends com.zensara.baselib.util.SPUtils {
    private static SPUtils sInstance;

    private SPUtils() {
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }
}
