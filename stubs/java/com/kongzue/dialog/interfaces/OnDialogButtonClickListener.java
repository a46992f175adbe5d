// Stand-in for com.kongzue.dialog.interfaces.OnDialogButtonClickListener (Kongzue DialogV3):
// only the members this app calls.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** A dialog button tap. Returning true keeps the dialog open, false closes it. */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
