/*
 * Shows a web page under a title bar; the title and url arrive as Intent extras built by
 * createIntent. onCreate wires the bar, lets initWebView configure the WebView and only then loads
 * the url. Subclasses override initWebView to change the settings and the client. Back steps
 * through the page history first and leaves the screen only when there is no history.
 */
package com.zensara.newguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;

/**
 * Shows one page (agreement, privacy policy) under a title bar.
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        QMUITopBar topBar = findViewById(R.id.topBar);
        mWebView = findViewById(R.id.webView);
        topBar.setTitle(getIntent().getStringExtra("title"));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // This must run before loadUrl so the first page already uses the settings and client. A
        // subclass's override runs here in place of the default.
        initWebView(mWebView);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank and nothing fails.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** Settings and client of the page, before it loads. */
    protected void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
