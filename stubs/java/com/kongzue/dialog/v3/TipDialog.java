// Stand-in for com.kongzue.dialog.v3.TipDialog (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

/** A short tip (success or error mark and a message) that closes itself after tipTime ms. */
public class TipDialog extends BaseDialog {
    public enum TYPE {
        SUCCESS, ERROR
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private int tipTime = 1500;
    private final Runnable autoDismiss = this::doDismiss;

    private TipDialog() {
    }

    static TipDialog show(Context context, String message, TYPE type) {
        TipDialog tip = new TipDialog();
        TextView mark = new TextView(context);
        mark.setText(type == TYPE.SUCCESS ? "✔" : "✘");
        mark.setTextColor(type == TYPE.SUCCESS ? Color.parseColor("#4CD964") : Color.parseColor("#FF3B30"));
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mark.setGravity(Gravity.CENTER);
        tip.dialog = WaitDialog.buildDialog(context, mark, message);
        WaitDialog.replaceCurrent(tip, tip.dialog);
        HANDLER.postDelayed(tip.autoDismiss, tip.tipTime);
        return tip;
    }

    public int getTipTime() {
        return tipTime;
    }

    /** Closes the tip tipTime ms from now. */
    public void setTipTime(int tipTime) {
        this.tipTime = tipTime;
        HANDLER.removeCallbacks(autoDismiss);
        HANDLER.postDelayed(autoDismiss, tipTime);
    }

    @Override
    public void doDismiss() {
        HANDLER.removeCallbacks(autoDismiss);
        super.doDismiss();
    }
}
