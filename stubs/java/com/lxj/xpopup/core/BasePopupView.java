// Stand-in for com.lxj.xpopup.core.BasePopupView (XPopup): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A full-window popup laid over the activity's content until dismissed. */
public abstract class BasePopupView extends FrameLayout {
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Adds this view over the activity window. */
    public BasePopupView show() {
        // Unlike XPopup, this stub adds and removes the view at once, with no show or dismiss
        // animation and no back-key handling.
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("XPopup needs an Activity context");
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showing = true;
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
    }

    public boolean isShow() {
        return showing;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
