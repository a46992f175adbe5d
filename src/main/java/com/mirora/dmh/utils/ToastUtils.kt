/*
 * Toast helpers: long and short toasts on a context, and a fragment version that does nothing when
 * the fragment has no context.
 */
package com.mirora.dmh.utils

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * 长时间Toast
 */
fun Context.moneyToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

/**
 * fragment 未依附 activity 时不显示
 */
fun Fragment.moneyToast(msg: String?) {
    context?.moneyToast(msg)
}

/**
 * 短时间Toast
 */
fun Context.moneyShortToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
