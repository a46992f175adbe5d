/*
 * Shows a privacy notice dialog whose text has two tappable titles, each opening a web page, and
 * reports the user's choice through PrivacyCallback. newInstance creates the fragment and the host
 * then sets the callback. initView styles the text and wires the confirm and cancel buttons to
 * that callback.
 */
package com.zensara.newguide.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zensara.baselib.http.Urls;
import com.zensara.newguide.R;
import com.zensara.newguide.activity.WebActivity;
import com.zensara.newguide.base.BaseDialogFragment;
import com.zensara.newguide.util.SpanStrUtils;

public class PrivacyDialog extends BaseDialogFragment {

    /**
     * The host sets this through setPrivacyCallback. While it is null, both buttons do nothing.
     */
    private PrivacyCallback privacyCallback;

    /**
     * The arguments are an empty Bundle, so nothing is passed in and the callback has to be set
     * separately after creation.
     */
    public static PrivacyDialog newInstance() {
        Bundle bundle = new Bundle();
        PrivacyDialog privacyDialog = new PrivacyDialog();
        privacyDialog.setArguments(bundle);
        return privacyDialog;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void initView(View view) {
        // Tapping outside does not close the dialog, which leaves the two buttons as the way to
        // respond.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("拿下钱包隐私政策");
        TextView tvAgreement = view.findViewById(R.id.tv_agreement);
        // Without LinkMovementMethod the ClickableSpans below would be drawn, but taps on them
        // would not reach onClick.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is built segment by segment in grey tones. The two bracketed titles are blue,
        // and each gets a click handler that opens a WebActivity.
        CharSequence stringBuilder = SpanStrUtils.createBuilder("点击").setForegroundColor(Color.parseColor("#999999"))
                .append("同意").setForegroundColor(Color.parseColor("#666666"))
                .append("即表示您已阅读并同意我们的\n").setForegroundColor(Color.parseColor("#999999"))
                .append("《用户协议》").setForegroundColor(Color.parseColor("#586dee"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The name parameter is left empty, so the URL ends in
                        // xy.html?type=1&name=.
                        String xieyi = Urls.baseUrl() + "xy.html?type=1&name=";
                        startActivity(WebActivity.createIntent(getActivity(), "用户协议", xieyi));
                    }
                }).append("和").setForegroundColor(Color.parseColor("#999999"))
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#586dee"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String privacyUrl = Urls.baseUrl() + "privacy.html?";
                        // Produces the base URL followed by privacy.html?app_id=734&channel_id=6,
                        // with both query values fixed.
                        StringBuilder urlBuilder = new StringBuilder(privacyUrl);
                        urlBuilder.append("app_id=");
                        urlBuilder.append(734);
                        urlBuilder.append("&");
                        urlBuilder.append("channel_id=");
                        urlBuilder.append("6");
                        startActivity(WebActivity.createIntent(getActivity(), "隐私协议", urlBuilder.toString()));
                    }
                }).append("。我们将\n尽全力保护您的个人信息及合法权限,感谢您的信任。").setForegroundColor(Color.parseColor("#999999"))
                .create();
        tvAgreement.setText(stringBuilder);
        // Neither button dismisses the dialog here; the callback decides what happens next.
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (privacyCallback != null) {
                privacyCallback.onAgreement();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (privacyCallback != null) {
                privacyCallback.onDisAgreement();
            }
        });
    }

    public void setPrivacyCallback(PrivacyCallback privacyCallback) {
        this.privacyCallback = privacyCallback;
    }

    public interface PrivacyCallback {
        void onAgreement();

        void onDisAgreement();
    }
}
