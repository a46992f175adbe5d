/*
 * Process-wide singleton holding two base URLs. Each is cached in a field and persisted through
 * SPUtils under the key "baseUrl" or "h5BaseUrl".
 */
package com.zensara.baselib.util;

import android.text.TextUtils;

public class UrlHelper {
    private static final UrlHelper ourInstance = new UrlHelper();

    public static UrlHelper getInstance() {
        return ourInstance;
    }

    private String baseUrl;
    private String h5BaseUrl;

    public String getBaseUrl() {
        // The stored value is read lazily, only while the field is null or empty. A value stored
        // as empty is therefore re-read on every call.
        if (TextUtils.isEmpty(baseUrl))
            baseUrl = SPUtils.getInstance().getString("baseUrl");
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // Prefs are written before the field, so the next process start reads this same value.
        SPUtils.getInstance().put("baseUrl", baseUrl);
        this.baseUrl = baseUrl;
    }

    public String getH5BaseUrl() {
        if (TextUtils.isEmpty(h5BaseUrl))
            h5BaseUrl = SPUtils.getInstance().getString("h5BaseUrl");
        return h5BaseUrl;
    }

    public void setH5BaseUrl(String h5BaseUrl) {
        SPUtils.getInstance().put("h5BaseUrl", h5BaseUrl);
        this.h5BaseUrl = h5BaseUrl;
    }

}
