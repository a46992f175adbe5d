// Stand-in for com.kongzue.dialog.util.TextInfo (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.util;

import android.util.TypedValue;
import android.widget.TextView;

/** Text style for dialog texts: font size in sp (-1 keeps the default) and colour (1 keeps it). */
public class TextInfo {
    private int fontSize = -1;
    private int fontColor = 1;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    void applyTo(TextView view) {
        if (fontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (fontColor != 1) {
            view.setTextColor(fontColor);
        }
    }
}
