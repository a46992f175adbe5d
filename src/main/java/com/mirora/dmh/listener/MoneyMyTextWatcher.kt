/*
 * With Kotlin default bodies, an object : MoneyMyTextWatcher can override just afterTextChanged,
 * for example; the other two calls then do nothing.
 */
package com.mirora.dmh.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * 输入监听：三个回调都有空的默认实现，只需重写用到的方法
 */
interface MoneyMyTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
