package com.zensara.baselib.http;

import com.zensara.baselib.util.UrlHelper;

public class Urls {

    /**
     * Base of the H5 pages (agreement, privacy), as set by the splash screen; ends with "/".
     */
    public static String baseUrl() {
        return UrlHelper.getInstance().getH5BaseUrl();
    }
}
