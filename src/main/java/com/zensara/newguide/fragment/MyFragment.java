/*
 * Shows the login state on the My tab and opens login or settings for a result. refreshUser reads
 * the state from UserInfoManager, which reads the stored preferences on each call. It runs from
 * initView, onResume and onActivityResult, so the label follows logins and logouts made on other
 * screens. The label shows a masked phone number when logged in and 点击登录 otherwise.
 */
package com.zensara.newguide.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zensara.newguide.R;
import com.zensara.newguide.activity.LoginActivity;
import com.zensara.newguide.activity.SetActivity;
import com.zensara.newguide.base.TabFragment;
import com.zensara.newguide.manager.UserInfoManager;

/**
 * My tab: the login state (tap to log in) and the settings entry.
 */
public class MyFragment extends TabFragment {
    private static final int REQUEST_LOGIN = 4097;
    private static final int REQUEST_SET = 4098;

    private TextView mTvUserName;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        mTvUserName = view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.ll_user).setOnClickListener(v -> {
            // When already logged in, tapping the user row does nothing.
            if (!UserInfoManager.getInstance().isLogin()) {
                startActivityForResult(LoginActivity.createIntent(getContext(), MyFragment.class.getName()), REQUEST_LOGIN);
            }
        });
        view.findViewById(R.id.ll_set).setOnClickListener(v ->
                startActivityForResult(new Intent(getContext(), SetActivity.class), REQUEST_SET));
        refreshUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // refreshUser runs for every request and result code, including a cancelled result, so the
        // label never depends on what the other screen returned.
        super.onActivityResult(requestCode, resultCode, data);
        // 153 after a login, 4099 after logout / closing the account in settings
        refreshUser();
    }

    private void refreshUser() {
        // Returns when called before initView has bound the label.
        if (mTvUserName == null) {
            return;
        }
        if (UserInfoManager.getInstance().isLogin()) {
            String phone = UserInfoManager.getInstance().getUserPhone();
            // An 11-character number keeps its first 3 and last 4 characters: 12345678901 becomes
            // 123****8901; any other length, including "", is shown as it is.
            mTvUserName.setText(phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        } else {
            mTvUserName.setText("点击登录");
        }
    }
}
