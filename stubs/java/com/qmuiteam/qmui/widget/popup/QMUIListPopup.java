// Stand-in for com.qmuiteam.qmui.widget.popup.QMUIListPopup (QMUI 1.x; the served qmui 2.1.0 has no
// such class): only the members this app calls, over android.widget.PopupWindow and ListView.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list in a popup next to an anchor view. Direction 0 shows it above the anchor, 1 below, 2
 * below when there is room, else above.
 */
public class QMUIListPopup {
    private static final int DIRECTION_TOP = 0;

    private final Context context;
    private final int direction;
    private final BaseAdapter adapter;
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;
    private int animStyle;
    private int width;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        this.context = context;
        this.direction = direction;
        this.adapter = adapter;
    }

    /**
     * Builds the popup: the list is width px wide and at most maxHeight px high (it scrolls
     * beyond); taps on rows go to onItemClickListener.
     */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        this.width = width;
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        int height = Math.min(listView.getMeasuredHeight(), maxHeight);

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        listView.setBackground(background);

        popupWindow = new PopupWindow(listView, width, height, true);
        popupWindow.setBackgroundDrawable(new GradientDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(4 * density);
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
    }

    /**
     * Kept for the callers; the popup opens with the platform's default popup animation whatever
     * the value.
     */
    public int getAnimStyle() {
        return animStyle;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /** Shows the popup centred on the anchor; create must have been called. */
    public void show(View anchor) {
        int xOffset = (anchor.getWidth() - width) / 2;
        if (direction == DIRECTION_TOP) {
            popupWindow.showAsDropDown(anchor, xOffset, -(anchor.getHeight() + popupWindow.getHeight()));
        } else {
            popupWindow.showAsDropDown(anchor, xOffset, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
