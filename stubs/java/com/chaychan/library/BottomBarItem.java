// Stand-in for com.chaychan.library.BottomBarItem (chaychan BottomBarLayout): only the members this
// app calls. Views are built in code.
package com.chaychan.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** One tab of a BottomBarLayout: an icon above a title, each with a normal and a selected look. */
public class BottomBarItem extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private final int normalIcon;
    private final int selectedIcon;
    private final int titleNormalColor;
    private final int titleSelectedColor;

    private BottomBarItem(Builder builder, int normalIcon, int selectedIcon, String title) {
        super(builder.context);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.titleNormalColor = ContextCompat.getColor(builder.context, builder.titleNormalColor);
        this.titleSelectedColor = ContextCompat.getColor(builder.context, builder.titleSelectedColor);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = UIUtils.dip2Px(builder.context, builder.itemPadding);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(builder.context);
        imageView.setImageResource(normalIcon);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(builder.context);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
        textView.setTextColor(titleNormalColor);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = UIUtils.dip2Px(builder.context, builder.marginTop);
        addView(textView, textParams);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Shows the selected or the normal icon and title colour. */
    public void setStatus(boolean isSelected) {
        imageView.setImageResource(isSelected ? selectedIcon : normalIcon);
        textView.setTextColor(isSelected ? titleSelectedColor : titleNormalColor);
    }

    public static final class Builder {
        private final Context context;
        private int titleTextSize = 12;
        private int titleNormalColor = android.R.color.darker_gray;
        private int titleSelectedColor = android.R.color.holo_blue_dark;
        private int marginTop = 0;
        private int itemPadding = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title size in sp. */
        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /** Colour resource of the title when not selected. */
        public Builder titleNormalColor(int titleNormalColor) {
            this.titleNormalColor = titleNormalColor;
            return this;
        }

        /** Colour resource of the title when selected. */
        public Builder titleSelectedColor(int titleSelectedColor) {
            this.titleSelectedColor = titleSelectedColor;
            return this;
        }

        /** Space between icon and title, in dp. */
        public Builder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /** Padding around the item, in dp. */
        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public BottomBarItem create(int normalIcon, int selectedIcon, String title) {
            return new BottomBarItem(this, normalIcon, selectedIcon, title);
        }
    }
}
