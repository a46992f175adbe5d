/*
 * Starts the app by showing the logo and name. Once the window is attached, it sets the API and H5
 * base URLs, sends a launch report and requests app config. The config reply picks the next
 * screen: MoneySplashActivity, or the privacy dialog followed by TabActivity. The two detect
 * methods probe endpoints that answer HTTP 204 to choose between primary and backup domains, then
 * make the same two calls.
 */
package com.zensara.newguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.dmh.activity.MoneySplashActivity;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zensara.baselib.bean.ReportBean;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.baselib.util.UrlHelper;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.dialog.PrivacyDialog;
import com.zensara.newguide.listener.HttpCallback;
import com.zensara.newguide.util.HttpUtils;
import com.zensara.newguide.util.SPUtils;

import java.util.Map;

public class SplashActivity extends BaseActivity {

    private ImageView mIvLogo;
    private TextView mTvAppName;
    private ImageView mMyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        QMUIStatusBarHelper.translucent(this);
        mMyImageView = findViewById(R.id.my_image_view);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvAppName = findViewById(R.id.tv_app_name);
        mIvLogo.setImageResource(R.mipmap.ic_launcher);
        mTvAppName.setText("拿下钱包");
    }

    private void report() {
        // Sends fixed launch identifiers; the returned token is saved only when no uvToken is
        // stored yet, so the first token received is kept on later launches.
        ServerApi.report("32", String.valueOf(734), "6", "108", "拿下钱包", new JsonCallBack<DcResponse<ReportBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<ReportBean>> response) {
                ReportBean data = response.body().data;
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("uvToken"))) {
                    SPUtils.getInstance().put("uvToken", data.getToken());
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Network setup starts once the window is attached, after onCreate has bound the views.
        setLocalDomain();
    }

    private void setLocalDomain() {
        // The system properties guide.baseUrl and guide.h5BaseUrl can override the base URLs;
        // without them the primary domains are used.
        UrlHelper.getInstance().setBaseUrl(System.getProperty("guide.baseUrl", "https://api.primary.example/"));
        UrlHelper.getInstance().setH5BaseUrl(System.getProperty("guide.h5BaseUrl", "https://h5.primary.example/"));
        // Both requests go out at once, and they rely on the base URLs set just above; only the
        // config reply moves the app to the next screen.
        report();
        requestAppConfig();
    }

    private void splash() {
        // Accepting saves the flag so later launches skip the dialog, while declining finishes
        // this screen.
        if (SPUtils.getInstance().getBoolean("isAgreePrivacy")) {
            toTab();
        } else {
            PrivacyDialog privacyDialog = PrivacyDialog.newInstance();
            privacyDialog.showNow(getSupportFragmentManager(), SplashActivity.class.getName());
            PrivacyDialog.PrivacyCallback privacyCallback = new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgreement() {
                    SPUtils.getInstance().put("isAgreePrivacy", true);
                    toTab();
                }

                @Override
                public void onDisAgreement() {
                    finish();
                }
            };
            privacyDialog.setPrivacyCallback(privacyCallback);
        }
    }

    private void toTab() {
        // The 1500 ms delay keeps the splash visible, and finish removes it so going back from
        // TabActivity does not return here.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, TabActivity.class);
            startActivity(intent);
            finish();
        }, 1500);
    }

    private void detectOutDomain() {
        // Success on the backup probe switches to the backup domains; any error falls back to
        // detectInDomain.
        HttpUtils.doGet204Async("http://api.backup.example/generate_204", new HttpCallback() {

            @Override
            public void onSuccess() {
                UrlHelper.getInstance().setBaseUrl("https://api.backup.example/");
                UrlHelper.getInstance().setH5BaseUrl("https://h5.backup.example/");
                report();
                requestAppConfig();
            }

            @Override
            public void onError(Exception e) {
                detectInDomain();
            }
        });
    }

    private void detectInDomain() {
        // The probe result only picks the domains (success keeps the primary ones, error switches
        // to the backup ones); onFinish runs report and requestAppConfig.
        HttpUtils.doGet204Async("http://c.51y5.net/generate_204", new HttpCallback() {
            @Override
            public void onFinish() {
                report();
                requestAppConfig();
            }

            @Override
            public void onSuccess() {
                UrlHelper.getInstance().setBaseUrl("https://api.primary.example/");
                UrlHelper.getInstance().setH5BaseUrl("https://h5.primary.example/");
            }

            @Override
            public void onError(Exception e) {
                UrlHelper.getInstance().setBaseUrl("https://api.backup.example/");
                UrlHelper.getInstance().setH5BaseUrl("https://h5.backup.example/");
            }
        });
    }

    private void requestAppConfig() {
        ServerApi.smallToolConfig(new JsonCallBack<DcResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(Response<DcResponse<Map<String, String>>> response) {
                Map<String, String> data = response.body().data;
                // Only an is_open_tool value equal to the text 1.0.8 opens MoneySplashActivity; a
                // missing key or any other value continues to splash().
                if (data.containsKey("is_open_tool")) {
                    String value = data.get("is_open_tool");
                    if (value.equals("1.0.8")) {
                        Intent intent = new Intent(SplashActivity.this, MoneySplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        splash();
                    }
                } else {
                    splash();
                }
            }
        });
    }
}
