/*
 * Opens a web page for an outside caller through start and reuses WebActivity's screen, changing
 * only the WebView setup. WebActivity.onCreate calls initWebView before it loads the url extra, so
 * these settings and this client apply from the first load on.
 */
package com.zensara.newguide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zensara.newguide.util.ADIntentUtils;

/**
 * H5 page of a banner: JavaScript on, links of other apps handed to them.
 */
public class H5WebViewActivity extends WebActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK. An Activity caller keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        ADIntentUtils adIntentUtils = new ADIntentUtils(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ADIntentUtils sees each navigation first. Returning true tells the WebView not
                // to load that URL itself.
                if (adIntentUtils.shouldOverrideUrlLoadingByApp(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
