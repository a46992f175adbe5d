/*
 * On each global layout pass, compares the visible window frame with the root view height to
 * detect the soft keyboard, then scrolls main so the bottom of scroll meets the visible bottom, or
 * resets main to the top.
 */
package com.mirora.dmh.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 键盘弹出时滚动main，使scroll尽量处于可见区域，防止键盘挡住输入内容；
 * 键盘收起时main滚动复位
 *
 * @param main：ViewTree最外层View
 * @param scroll: ScrollView
 * */
internal class KeyboardScrollListener(
    private val main: View,
    private val scroll: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

        //获取当前显示区域
        val rect = Rect()
        main.getWindowVisibleDisplayFrame(rect)
        //获取根视图的高度
        val screenHeight = main.rootView.height
        val heightDifference = screenHeight - rect.bottom
        //高度差大于100视为键盘已弹出
        if (heightDifference > 100) {

            //获取scroll在Window中的坐标
            val location = IntArray(2)
            scroll.getLocationInWindow(location)
            //将滚动条移动差值高度
            val dy: Int = (location[1] + scroll.height - rect.bottom)
            main.scrollTo(0, dy)
        } else {
            main.scrollTo(0, 0)
        }
    }

}
