// Stand-in for com.chaychan.library.UIUtils (chaychan BottomBarLayout): only the members this app calls.
package com.chaychan.library;

import android.content.Context;

public class UIUtils {
    /** dp to whole pixels, rounded. */
    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
