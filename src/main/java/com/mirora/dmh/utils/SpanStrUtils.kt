/*
 * Builds styled text piece by piece. The builder holds one pending piece with its size and color.
 * Each append or create first writes that piece into a SpannableStringBuilder, puts spans over
 * just its range, and resets the style. So a setter called after append styles the newly appended
 * text, and create must be called to flush the last piece.
 */
package com.mirora.dmh.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * 富文本拼接：createBuilder(文字).setXxx(...).append(文字).setXxx(...).create()，
 * 每个 setXxx 作用于最近一次加入的文字
 */
object SpanStrUtils {

    fun createBuilder(text: CharSequence): Builder = Builder(text)

    class Builder(private var text: CharSequence) {
        private val builder = SpannableStringBuilder()
        // -1 means no size span.
        private var textSize = -1
        private var foregroundColor: Int? = null

        /**
         * @param size 字号，单位px
         */
        fun setTextSize(size: Int): Builder {
            textSize = size
            return this
        }

        fun setForegroundColor(color: Int): Builder {
            foregroundColor = color
            return this
        }

        fun append(text: CharSequence): Builder {
            applyLast()
            this.text = text
            return this
        }

        fun create(): SpannableStringBuilder {
            applyLast()
            return builder
        }

        /**
         * 把当前这段文字及其样式写入结果，并清空样式
         */
        private fun applyLast() {
            // Example range: after "ab", appending "cde" gives start 2 and end 5.
            val start = builder.length
            builder.append(text)
            val end = builder.length
            if (textSize != -1) {
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text that is appended later
                // at its edges.
                builder.setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            foregroundColor?.let {
                builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Cleared so the next piece starts unstyled, and a second create call appends nothing
            // new.
            text = ""
            textSize = -1
            foregroundColor = null
        }
    }
}
