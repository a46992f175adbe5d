/*
 * Shows a product's web page with a title bar and a progress bar, taking its title, URL, product
 * id and entry type from the intent built by createIntent. After each page load, the WebView
 * client fills the user's phone number into the page. The chrome client sends file-chooser
 * requests to an image picker, and the picked result returns through onActivityResult. A download
 * listener counts the download, starts it after a storage-permission check, and shows a dialog
 * that either closes the screen or loads another product through refreshProduct. Page scripts can
 * close the screen or open a QQ chat through the interface registered as "Android".
 */
package com.zensara.newguide.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zensara.baselib.bean.GenaralResult;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.dialog.FirstPartyDownDialog;
import com.zensara.newguide.download.DownLoadUtils;
import com.zensara.newguide.download.DownloadApk;
import com.zensara.newguide.manager.MobManager;
import com.zensara.newguide.manager.UserInfoManager;
import com.zensara.newguide.util.ADIntentUtils;
import com.zensara.newguide.util.ObjectUtils;

public class ProductWebActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mClose;
    private TextView mTitle;
    private WebView mWebView;
    private QMUIProgressBar mProgressBar;
    /**
     * Title, URL and product id come from the intent extras, and refreshProduct replaces all three
     * together; the title also names the downloaded .apk file.
     */
    private String title;
    private String mUrl;
    private String mProductId;
    /**
     * Entry type is read only for the download analytics event and is never changed after
     * initIntentParams.
     */
    private String mEnterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_web);
        // Intent params must be read and views bound before initSet, which loads mUrl into the
        // WebView and sets the title view.
        initIntentParams();
        initView();
        initSet();
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mClose = findViewById(R.id.close);
        mTitle = findViewById(R.id.title);
        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
    }


    /**
     * Created in initWebSetting; shouldOverrideUrlLoading first asks it whether an app should
     * handle a clicked URL instead of the page.
     */
    private ADIntentUtils mAdIntentUtils;

    private void initSet() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        initWebSetting();
        // Title and URL are applied only when ObjectUtils.isNotEmpty accepts them, so a missing
        // extra leaves the title view unchanged and loads nothing.
        if (ObjectUtils.isNotEmpty(title)) {
            mTitle.setText(title);
        }
        if (ObjectUtils.isNotEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }


    private void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation storage go to app-private directories that getDir
        // creates when needed.
        webSettings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Exposes WebAppInterface to page scripts as the global object Android, so a page can call
        // Android.close() or Android.openQQ(id).
        mWebView.addJavascriptInterface(new WebAppInterface(), "Android");
        mAdIntentUtils = new ADIntentUtils(this);
        // The cookie sync manager instance is created before sync is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled on any SSL error, so a page with a certificate problem is
                // not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true when ADIntentUtils handles the URL stops the WebView from loading
                // it; any other URL gets the default handling.
                if (mAdIntentUtils.shouldOverrideUrlLoadingByApp(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Fills the user's phone number into the first input whose placeholder mentions a phone
                String script = "var el=document.getElementsByTagName('input');" +
                        "for(var i=0;i<el.length;i++){" +
                        "var pr=el[i].getAttribute('placeholder');" +
                        "if(pr&&pr.indexOf('手机')!=-1){el[i].value= " +
                        UserInfoManager.getInstance().getUserPhone() +
                        ";el[i].dispatchEvent(new Event('input'));" +
                        "break;" +
                        "}}";
                // The same script runs 500 ms and again 1500 ms after load, so an input that the
                // page adds between the two runs is still filled.
                new Handler().postDelayed(() ->{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(script, value ->{});
                    }
                },500);
                new Handler().postDelayed(()->{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(script, value ->{});
                    }
                },1500);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and updates
                // it, so the next page load brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Each openFileChooser overload keeps a single-Uri callback in uploadMessage, while
            // onShowFileChooser keeps a multi-Uri one; onActivityResult answers whichever is
            // pending.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true tells the WebView that the chooser is handled and that
                // filePathCallback will be answered later in onActivityResultAboveL.
                return true;
            }
        });

        // Each download the page starts comes here: the event is logged, the download is recorded
        // on the server, the file download starts and the dialog is shown.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (ObjectUtils.isNotEmpty(mEnterType)) {
                MobManager.getInstance().onEvent(this, "pro_download", "type", mEnterType, false);
            }

            //统计下载量
            requestStatDownload();
            FirstPartyDownDialog firstPartyDownDialog = FirstPartyDownDialog.newInstance();

            // Dismissing the dialog ends the screen, while choosing an item in it loads that
            // product on this screen instead.
            firstPartyDownDialog.setOnDialogDismissListener(() -> {
                firstPartyDownDialog.dismissAllowingStateLoss();
                finish();
            });
            firstPartyDownDialog.setClickCallback(bean -> {
                firstPartyDownDialog.dismissAllowingStateLoss();
                refreshProduct(bean.getTitle(), bean.getLinkUrl(), String.valueOf(bean.getId()));
            });
            // Only http and https URLs are downloaded, and the dialog appears only on that path;
            // any other URL just shows a toast.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                startDownLoad(url);
                firstPartyDownDialog.showNow(getSupportFragmentManager(), ProductWebActivity.class.getName());
            } else {
                toast("无效连接");
            }
        });

    }

    /**
     * Replaces the current product state, so a later download is recorded with the new id and the
     * .apk is named after the new title; mEnterType keeps its old value.
     */
    private void refreshProduct(String title, String mUrl, String mProductId) {
        this.mProductId = mProductId;
        this.title = title;
        this.mUrl = mUrl;
        mWebView.loadUrl(this.mUrl);
        mTitle.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the page history first and leaves the activity only when no
        // history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startDownLoad(String url) {
        RxPermissions rxPermissions = new RxPermissions(this);
        //参数是要申请的权限
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // For a denial with no rationale to show, the permission check decides: if
                    // storage is still not granted, the refusal is final and the URL goes to the
                    // browser.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            toSysBrowser(url);
                        }
                    }
                    // When granted, the file downloads in-app if DownLoadUtils reports that it can
                    // download; otherwise skipToDownloadManager is called.
                    if (permission.granted) {
                        if (DownLoadUtils.getInstance(this).canDownload()) {
                            DownloadApk.downloadApk(this, url, title, title + ".apk");
                        } else {
                            DownLoadUtils.getInstance(this).skipToDownloadManager();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // a denial for good has opened the browser above already
                        toSysBrowser(url);
                    }
                });
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, so the file downloads outside this
     * app.
     */
    private void toSysBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void requestStatDownload() {
        // Reports the download for the current mProductId and the logged-in user's id.
        ServerApi.recordProductDownLoad(mProductId, UserInfoManager.getInstance().getUserId(), new JsonCallBack<DcResponse<GenaralResult>>() {
            @Override
            public void onSuccess(Response<DcResponse<GenaralResult>> response) {
                String result = response.body().data.getResult();
                if (result.equals("SUCCESS")) {

                }
            }
        });
    }

    private void openImageChooserActivity() {
        // Only images can be picked, and CATEGORY_OPENABLE limits choices to content that can be
        // opened as a stream; the result returns under FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback there is no page waiting for an answer, so the result is
            // dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled or empty pick gives null, which is still passed on so the page gets a
            // reply; each callback is cleared after use so the next request starts fresh.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The multi-Uri callback takes priority when both are pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        // A cancel leaves results null. ClipData fills one slot per picked item, but a non-null
        // data string then replaces the array with that single URI.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    public class WebAppInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void openQQ(String qq) {
            // Builds a QQ chat URI with the given number as uin and opens it with an app that
            // handles it.
            Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

    /**
     * Pending file-chooser callbacks, set by the chrome client and cleared once answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code that links onActivityResult to the chooser started by openImageChooserActivity.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar back button works like the hardware back key, while the close button always
        // leaves whatever the page history.
        if (id == R.id.back) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.close) {
            finish();
        }
    }

    /**
     * The extra keys here must match the ones initIntentParams reads; the product id is sent
     * unchanged in the download record.
     */
    public static Intent createIntent(Context context, String title, String mUrl, String productId, String enterType) {
        Intent intent = new Intent(context, ProductWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mUrl", mUrl);
        intent.putExtra("mProductId", productId);
        intent.putExtra("mEnterType", enterType);
        return intent;
    }

    public void initIntentParams() {
        Intent intent = getIntent();
        // A missing extra becomes null.
        title = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("mUrl");
        mProductId = intent.getStringExtra("mProductId");
        mEnterType = intent.getStringExtra("mEnterType");
    }

}
