// Stand-in for com.tencent.captchasdk.TCaptchaDialog (Tencent captcha SDK): a plain local
// verification step, not Tencent's service. The user must tap "验证" to pass; the result carries a
// locally made ticket (prefixed "local-") that no Tencent server has issued. Views built in code.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Verification dialog: "验证" reports ret 0 with a ticket, "取消" or back reports ret 2. The
 * listener is called once.
 */
public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;
    private boolean reported;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonString) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("安全验证");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView hint = new TextView(context);
        hint.setText("请点击“验证”完成验证");
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(hint);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            report(closedResult());
            dismiss();
        });
        Button verify = new Button(context);
        verify.setText("验证");
        verify.setOnClickListener(v -> {
            report(passedResult());
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(verify, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        setOnCancelListener(d -> report(closedResult()));
    }

    private void report(JSONObject result) {
        if (reported || listener == null) {
            return;
        }
        reported = true;
        listener.onVerifyCallback(result);
    }

    private JSONObject passedResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("ticket", "local-" + UUID.randomUUID());
            json.put("randstr", "@" + Integer.toString(new Random().nextInt(Integer.MAX_VALUE), 36));
            json.put("appid", appId);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private JSONObject closedResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 2);
            json.put("appid", appId);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
