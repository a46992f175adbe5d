package com.zensara.baselib.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper over one file ("spUtils"). getInstance() needs no Context: the
 * Application is taken from ActivityThread, which is set before Application.onCreate runs.
 * Plain put() applies asynchronously; put(..., true) commits at once.
 */
public class SPUtils {
    private static final String SP_NAME = "spUtils";
    private static SPUtils sInstance;

    protected SPUtils() {
    }

    /** The running Application's file, looked up on each call (the system caches it). */
    private SharedPreferences sp() {
        return currentApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application yet", e);
        }
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    public void put(String key, String value, boolean isCommit) {
        finish(sp().edit().putString(key, value), isCommit);
    }

    public void put(String key, int value, boolean isCommit) {
        finish(sp().edit().putInt(key, value), isCommit);
    }

    public void put(String key, long value, boolean isCommit) {
        finish(sp().edit().putLong(key, value), isCommit);
    }

    public void put(String key, boolean value) {
        finish(sp().edit().putBoolean(key, value), false);
    }

    /** Returns "" when the key is absent. */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    /** Returns false when the key is absent. */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    private static void finish(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
