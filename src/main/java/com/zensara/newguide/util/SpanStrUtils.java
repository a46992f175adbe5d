/*
 * Builds one SpannableStringBuilder from a chain of text pieces, each with its own colour, click
 * span and relative size. The pending piece and its styles wait in Builder fields until append or
 * create calls applyLast. applyLast appends the piece, sets the spans over exactly its range, then
 * resets the fields. Setters therefore style the piece added just before them, and create must
 * come last.
 */
package com.zensara.newguide.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece last added by createBuilder or
 * append; create() returns the whole text.
 */
public class SpanStrUtils {

    public static Builder createBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * The piece not yet appended; null means nothing is pending.
         */
        private CharSequence text;
        private Integer foregroundColor;
        private ClickableSpan clickSpan;
        /**
         * -1 means no size was set, so a proportion of exactly -1 is ignored.
         */
        private float proportion = -1;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder append(CharSequence text) {
            applyLast();
            this.text = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /** Text size relative to the view's size. */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        private void applyLast() {
            if (text == null) {
                return;
            }
            // E.g. with "ab" already built, adding "cde" gives start 2 and end 5, so the spans
            // cover only the new piece.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // Exclusive on both ends keeps the spans from spreading onto text appended next to the
            // range later.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // The click span goes first so the colour set here wins over its link colour.
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
            }
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (proportion != -1) {
                builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            // The reset keeps each style on one piece only; a second create() adds nothing and
            // returns the same builder.
            text = null;
            foregroundColor = null;
            clickSpan = null;
            proportion = -1;
        }
    }
}
