package com.zensara.newguide.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zensara.newguide.util.FormatUtil;

/**
 * TextView whose number counts up from 0 to the value given to setContent.
 */
public class NumberRunningTextView extends AppCompatTextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs up to the number in content, shown with two decimals; text that is not a number is
     * shown as it is.
     */
    public void setContent(String content) {
        if (animator != null) {
            animator.cancel();
        }
        float target;
        try {
            target = Float.parseFloat(content);
        } catch (Exception e) {
            setText(content);
            return;
        }
        animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setText(FormatUtil.format((float) animation.getAnimatedValue())));
        animator.start();
    }
}
