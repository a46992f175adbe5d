/*
 * Debounces clicks: onClick ignores any click within getDoubleClickSpace() milliseconds (300 by
 * default) of the last accepted one, and otherwise passes a non-null view to onSingleClick.
 */
package com.mirora.dmh.listener

import android.view.View

/**
 * 防抖动点击接口
 * */
interface OnSingleClickListener : View.OnClickListener {

    fun onSingleClick(view: View)

    fun getDoubleClickSpace(): Long {             // 重复点击时间
        return 300
    }

    override fun onClick(v: View?) {
        if ((System.currentTimeMillis() - lastClickTime) < getDoubleClickSpace()) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        v?.let { onSingleClick(it) }
    }

    /**
     * Every implementer shares this timestamp, so one accepted click blocks clicks on all other
     * views for that window.
     */
    companion object {
        // 所有实现共享的上次点击时间
        internal var lastClickTime: Long = 0
    }

}
