/*
 * Shorthands for view visibility and for setting text, with null shown as empty.
 */
package com.mirora.dmh.utils

import android.view.View
import android.widget.TextView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 设置文字，null 显示为空
 */
fun TextView.textFrom(content: CharSequence?) {
    text = content ?: ""
}
