/*
 * Logs a user in with a phone number and an SMS code. sendCode checks the number, requests a code
 * and starts a 60-second countdown on its button. login checks the number and the code, calls the
 * server and, when it gets a user back, saves it, sets RESULT_LOGIN and finishes. Each button is
 * disabled while its request runs, so repeated taps don't send duplicate requests. The countdown
 * timer is the only state that outlives a request, and onDestroy cancels it.
 */
package com.zensara.newguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zensara.baselib.http.DcResponse;
import com.zensara.baselib.http.JsonCallBack;
import com.zensara.baselib.http.ServerApi;
import com.zensara.newguide.R;
import com.zensara.newguide.base.BaseActivity;
import com.zensara.newguide.bean.UserInfoBean;
import com.zensara.newguide.manager.UserInfoManager;
import com.zensara.newguide.util.SPUtils;

/**
 * Phone + SMS code login of the guide app. On success the user is stored by UserInfoManager and
 * the caller gets result code 153.
 */
public class LoginActivity extends BaseActivity {
    public static final int RESULT_LOGIN = 153;

    private QMUITopBar mTopBar;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private TextView mBtnLogin;
    private CountDownTimer mCountDownTimer;

    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        mTopBar = findViewById(R.id.topBar);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mBtnLogin = findViewById(R.id.btn_login);

        mTopBar.setTitle("登录");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The number read in TabActivity (READ_PHONE_STATE) is offered
        mEtPhone.setText(SPUtils.getInstance().getString("oneKeyLoginPhone"));
        mTvGetCode.setOnClickListener(v -> sendCode());
        mBtnLogin.setOnClickListener(v -> login());
    }

    private boolean checkPhone(String phone) {
        // This is only a shape check. For example, "13812345678" (11 characters, leading 1)
        // passes, while the 10-character "1381234567" or "23812345678" shows the toast and returns
        // false.
        if (phone.length() != 11 || !phone.startsWith("1")) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void sendCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        // The button is disabled before the request, so one tap sends one code. It stays disabled
        // through the countdown and is enabled again only by onError or by the timer's onFinish.
        mTvGetCode.setEnabled(false);
        ServerApi.sendCode(phone, new JsonCallBack<DcResponse<String>>() {
            @Override
            public void onSuccess(Response<DcResponse<String>> response) {
                toast("验证码已发送");
                startCountDown();
            }

            @Override
            public void onError(Response<DcResponse<String>> response) {
                super.onError(response);
                mTvGetCode.setEnabled(true);
                toast(errorMsg(response.body(), "验证码发送失败"));
            }
        });
    }

    private void startCountDown() {
        // The timer runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left. For
        // example, 59998 ms left becomes 59998 / 1000 = 59, shown as "59s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("获取验证码");
            }
        }.start();
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        // The button is re-enabled in onFinish, which runs once the request ends, so a login can
        // be retried after both a failure and an empty success.
        mBtnLogin.setEnabled(false);
        ServerApi.login(phone, code, new JsonCallBack<DcResponse<UserInfoBean>>() {
            @Override
            public void onSuccess(Response<DcResponse<UserInfoBean>> response) {
                UserInfoBean userInfo = response.body().data;
                // A successful response can still carry no user. That case counts as a failed
                // login: the screen stays open and only the button comes back.
                if (userInfo == null) {
                    toast("登录失败");
                    return;
                }
                // The user is stored before setResult and finish, so it is already saved when the
                // caller receives RESULT_LOGIN.
                UserInfoManager.getInstance().saveUserInfo(userInfo);
                toast("登录成功");
                setResult(RESULT_LOGIN);
                finish();
            }

            @Override
            public void onError(Response<DcResponse<UserInfoBean>> response) {
                super.onError(response);
                toast(errorMsg(response.body(), "登录失败"));
            }

            @Override
            public void onFinish() {
                mBtnLogin.setEnabled(true);
            }
        });
    }

    /**
     * The server's msg is preferred. The fallback text is used when the body is null or its msg is
     * null or empty.
     */
    private static String errorMsg(DcResponse<?> body, String fallback) {
        return body != null && !TextUtils.isEmpty(body.msg) ? body.msg : fallback;
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no code was ever sent. Cancelling it keeps onTick and onFinish
        // from touching the views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
