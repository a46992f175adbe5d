// Stand-in for com.kongzue.dialog.util.BaseDialog (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.widget.TextView;

/** Common part of the dialogs: the android dialog shown, and closing it. */
public abstract class BaseDialog {
    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Applies a text style to a view; a null style or view leaves it as it is. */
    protected static void applyTextInfo(TextInfo info, TextView view) {
        if (info != null && view != null) {
            info.applyTo(view);
        }
    }
}
