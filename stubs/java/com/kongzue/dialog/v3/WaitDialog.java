// Stand-in for com.kongzue.dialog.v3.WaitDialog (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Waiting indicator with a text. Only one waiting or tip dialog is shown at a time: a new one
 * replaces the one shown, so a tip shown through show(context, message, type) ends the wait.
 */
public class WaitDialog extends BaseDialog {
    private static BaseDialog current;

    WaitDialog() {
    }

    /** Shows a spinner with the message until it is replaced. */
    public static WaitDialog show(Context context, String message) {
        WaitDialog waitDialog = new WaitDialog();
        android.widget.ProgressBar progress = new android.widget.ProgressBar(context);
        waitDialog.dialog = buildDialog(context, progress, message);
        replaceCurrent(waitDialog, waitDialog.dialog);
        return waitDialog;
    }

    /** Ends the wait and shows a tip of the given type that closes itself after its tip time. */
    public static TipDialog show(Context context, String message, TipDialog.TYPE type) {
        return TipDialog.show(context, message, type);
    }

    static void replaceCurrent(BaseDialog owner, Dialog dialog) {
        if (current != null) {
            current.doDismiss();
        }
        current = owner;
        dialog.show();
    }

    /** A small dark rounded box with the top view above the message. */
    static Dialog buildDialog(Context context, View top, String message) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        box.addView(top, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) (10 * density), 0, 0);
        box.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
