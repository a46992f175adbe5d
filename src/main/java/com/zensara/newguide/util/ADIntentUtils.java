package com.zensara.newguide.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

/**
 * Opens links of other apps (weixin://, alipays://, intent://, tel: ...) met in a web page.
 */
public class ADIntentUtils {
    private final Activity activity;

    public ADIntentUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false for http(s) links, which the WebView loads itself. Any other link is handed
     * to the app that handles it (nothing happens when none does) and true is returned.
     */
    public boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            // No app for this link
        }
        return true;
    }
}
