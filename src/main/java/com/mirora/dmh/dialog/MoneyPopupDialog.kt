/*
 * Builds a list popup from plain strings through MoneyOrderActionAdapter and anchors it to a view.
 * On each pick it resets the other rows to white, then hands the popup, row, position and id to
 * onItemClick, which can use the popup to dismiss it.
 */
package com.mirora.dmh.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyOrderActionAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIListPopup

/**
 * 弹窗Dialog
 */
class MoneyPopupDialog() {
    fun showPopupDialog(
        context: Context, view: View?, direction: Int,dataList: List<String>,
        onItemClick: (popup: QMUIListPopup, view: View, position: Int, id: Long) -> Unit,
    ) {
        val adapter = MoneyOrderActionAdapter(context, dataList.toMutableList())
        val popup = QMUIListPopup(context, direction, adapter)
        popup.create(
            QMUIDisplayHelper.dp2px(context, 100),
            QMUIDisplayHelper.dp2px(context, 84)
        ) { parent, itemView, position, id ->

            // 其他选项恢复白色背景
            for(i in 0..<dataList.size) {
                if(i!=position){
                    // Rows are found by their index in parent, and the picked row keeps its
                    // background.
                    parent.get(i).findViewById<TextView>(R.id.tv_action).setBackgroundColor(Color.WHITE)
                }
            }

            onItemClick(popup, itemView, position, id)
        }
        popup.animStyle = 3
        // A null anchor throws here, so the popup is never shown without one.
        popup.show(view ?: throw NullPointerException())

    }
}
