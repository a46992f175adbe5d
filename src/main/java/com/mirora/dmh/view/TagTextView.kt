/*
 * Turns a list of tag strings into text in which each tag's characters are covered by a picture of
 * that tag. Each tag is inflated into a small layout, rendered to a bitmap by convertViewToBitmap,
 * and attached as an ImageSpan over its own character range.
 */
package com.mirora.dmh.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.mirora.dmh.R


class TagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mContentBuffer: StringBuffer? = null

    private var mTvTag: TextView? = null

    fun setTagContent(tags: List<String>) {
        mContentBuffer = StringBuffer()
        for (tag in tags) {
            mContentBuffer?.append(tag)
        }
        val spannableString = SpannableString(mContentBuffer)
        // Start offset of the current tag. Example: tags "ab" and "cde" give the text "abcde",
        // with spans over 0–2 and 2–5.
        var index = 0
        for (item in tags) {
            val tagBitmap = convertViewToBitmap(LayoutInflater.from(context).inflate(R.layout.money_layout_tag, null).apply {
                mTvTag = this.findViewById<TextView>(R.id.tv_tag)
                mTvTag?.text = item
                mTvTag?.gravity = Gravity.CENTER
                mTvTag?.setPadding(10, 4, 10, 4)
                mTvTag?.setBackgroundResource(R.drawable.money_shape_bg_tag)
            })
            val tagBitmapDrawable = BitmapDrawable(this.resources, tagBitmap)
            // mTvTag was just set for this tag inside apply. Its size comes from the layout pass
            // in convertViewToBitmap.
            tagBitmapDrawable.setBounds(0, 0, mTvTag!!.width, mTvTag!!.height)
            spannableString.setSpan(ImageSpan(tagBitmapDrawable, ImageSpan.ALIGN_BOTTOM), index, index + item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index += item.length
        }
        text = spannableString
        gravity = Gravity.CENTER_VERTICAL

    }

    private fun convertViewToBitmap(view: View): Bitmap {
        // Unspecified specs let the view take its natural size. The layout call then gives it that
        // size so the drawing cache can be built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }

}
