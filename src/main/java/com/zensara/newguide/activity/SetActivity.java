/*
 * Shows the settings screen: app name, a fixed version label, a log-out button, a close-account
 * item and links to the user and privacy agreements. Log-out and close-account both remove only
 * the stored userInfo, then return result code 4099 to the caller and finish. The agreement links
 * open WebActivity on pages under Urls.baseUrl().
 */
package com.zensara.newguide.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zensara.baselib.http.Urls;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.util.SPUtils;

public class SetActivity extends BaseActivity {
    private QMUITopBar mTopBar;
    private TextView mTvAppName;
    private TextView mTvVerisonCode;
    private QMUIRoundButton mBtnExit;
    private TextView mTvCloseAccount;
    private TextView mTvAgreeMent;
    private TextView mTvAgreeMentPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initSet();
    }

    private void initSet() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        mTopBar.setTitle("系统设置");
        mTopBar.addLeftBackImageButton().setOnClickListener(v ->finish());
        mTvAppName.setText("拿下钱包");
        // The version label is fixed text; SplashActivity compares the remote is_open_tool value
        // with the same text.
        mTvVerisonCode.setText("版本号:1.0.8");
        mBtnExit.setOnClickListener(v ->{
            exit();
            // Result 4099 is set before finish so the caller's onActivityResult receives it.
            setResult(4099);
            finish();
        });
        mTvCloseAccount.setOnClickListener(v ->{
            exit();
            setResult(4099);
            finish();
        });
        mTvAgreeMent.setOnClickListener(v ->startActivity(WebActivity.createIntent(this,"用户协议",Urls.baseUrl()+"xy.html?type=1&name=")));
        mTvAgreeMentPrivacy.setOnClickListener(v ->{
            String url = Urls.baseUrl()+"privacy.html?";
            // The privacy page gets fixed app and channel ids as query parameters, the same ids
            // that SplashActivity sends in its launch report.
            startActivity(WebActivity.createIntent(this,"隐私协议",url+"app_id="+"734"+"&channel_id="+"6"));
        });
    }

    private void exit() {
        // Signing out here only deletes the userInfo entry from SPUtils storage.
        SPUtils.getInstance().remove("userInfo");
    }

    private void initView() {
        mTopBar = findViewById(R.id.topBar);
        mTvAppName = findViewById(R.id.tv_app_name);
        mTvVerisonCode = findViewById(R.id.tv_version_code);
        mBtnExit = findViewById(R.id.btn_exit);
        mTvCloseAccount = findViewById(R.id.tv_close_account);
        mTvAgreeMent = findViewById(R.id.tv_agreement);
        mTvAgreeMentPrivacy = findViewById(R.id.tv_agreement_privacy);
    }
}
