// Stand-in for com.chaychan.library.BottomBarLayout (chaychan BottomBarLayout): only the members
// this app calls.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of BottomBarItems, one selected at a time. Linked to a ViewPager, a tap switches the page
 * and a page change selects its item.
 */
public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> items = new ArrayList<>();
    private int currentItem;
    private boolean smoothScroll;
    private ViewPager viewPager;
    private OnItemSelectedListener onItemSelectedListener;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(BottomBarItem item) {
        final int index = items.size();
        items.add(item);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(item, params);
        item.setStatus(index == currentItem);
        item.setOnClickListener(v -> setCurrentItem(index));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item, and shows its page when a ViewPager is linked. */
    public void setCurrentItem(int currentItem) {
        if (viewPager != null && viewPager.getCurrentItem() != currentItem) {
            // The page change listener selects the item.
            viewPager.setCurrentItem(currentItem, smoothScroll);
        } else {
            select(currentItem);
        }
    }

    /** Whether page switches from taps are animated. */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Links the pager: it shows the selected item's page and its page changes select items. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (viewPager.getCurrentItem() != currentItem) {
            viewPager.setCurrentItem(currentItem, false);
        }
    }

    private void select(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        int previous = currentItem;
        currentItem = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setStatus(i == index);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(items.get(index), previous, index);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
