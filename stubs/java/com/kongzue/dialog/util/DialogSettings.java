// Stand-in for com.kongzue.dialog.util.DialogSettings (Kongzue DialogV3): only the members this app calls.
package com.kongzue.dialog.util;

/** Global dialog settings: text styles of buttons and message, and the style/theme names. */
public class DialogSettings {
    /** Style of the dialog buttons; null keeps the default. */
    public static TextInfo buttonTextInfo;
    /** Style of the message text; null keeps the default. */
    public static TextInfo contentTextInfo;

    public enum STYLE {
        STYLE_IOS
    }

    public enum THEME {
        LIGHT
    }
}
