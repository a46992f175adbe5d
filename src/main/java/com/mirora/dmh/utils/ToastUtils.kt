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

@JvmName("moneyToastContext")
fun moneyToast(context: Context, msg: String?) {
    context.moneyToast(msg)
}

/**
 * fragment 未依附 activity 时不显示
 */
fun Fragment.moneyToast(msg: String?) {
    context?.moneyToast(msg)
}

@JvmName("moneyToastFragment")
fun moneyToast(fragment: Fragment, msg: String?) {
    fragment.moneyToast(msg)
}

/**
 * 短时间Toast
 */
fun Context.moneyShortToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("moneyShortToastContext")
fun moneyShortToast(context: Context, msg: String?) {
    context.moneyShortToast(msg)
}
