/*
 * Spaces the rows of a RecyclerView by giving each item except the first a top offset of space
 * pixels.
 */
package com.mirora.dmh.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 任务步骤列表的间距：除第一项外，每一项上方留出 space 像素
 */
class StepSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), the value for a view that
        // is being removed.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space
        }
    }
}
