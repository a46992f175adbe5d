// Stand-in for com.kongzue.dialog.v3.MessageDialog (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Message dialog with an OK and an optional cancel button, shown as an android AlertDialog. A
 * button's listener returning true keeps the dialog open; no listener or false closes it.
 */
public class MessageDialog extends BaseDialog {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    private String okButton;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private String cancelButton;
    private OnDialogButtonClickListener onCancelButtonClickListener;

    private MessageDialog(Context context) {
        this.context = context;
    }

    public static MessageDialog build(Context context) {
        return new MessageDialog(context);
    }

    /** Only the iOS-like style is used; the look is the platform alert dialog. */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    /** Only the light theme is used; the look is the platform alert dialog. */
    public MessageDialog setTheme(DialogSettings.THEME theme) {
        return this;
    }

    /** An empty title shows no title bar. */
    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** false: back and outside taps do not close the dialog. */
    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setOkButton(String okButton, OnDialogButtonClickListener listener) {
        this.okButton = okButton;
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String cancelButton) {
        return setCancelButton(cancelButton, null);
    }

    public MessageDialog setCancelButton(String cancelButton, OnDialogButtonClickListener listener) {
        this.cancelButton = cancelButton;
        this.onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(okButton == null ? "确定" : okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(cancelable);
        dialog = alert;
        alert.show();

        bindButton(alert.getButton(AlertDialog.BUTTON_POSITIVE), onOkButtonClickListener);
        bindButton(alert.getButton(AlertDialog.BUTTON_NEGATIVE), onCancelButtonClickListener);
        applyTextInfo(DialogSettings.contentTextInfo, (TextView) alert.findViewById(android.R.id.message));
        return this;
    }

    private void bindButton(Button button, OnDialogButtonClickListener listener) {
        if (button == null) {
            return;
        }
        applyTextInfo(DialogSettings.buttonTextInfo, button);
        button.setOnClickListener((View v) -> {
            if (listener == null || !listener.onClick(MessageDialog.this, v)) {
                doDismiss();
            }
        });
    }
}
