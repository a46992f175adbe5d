/*
 * Logging helpers under the shared MONEY_TAG, plus tryError, which runs a block and logs any
 * Throwable instead of rethrowing it.
 */
package com.mirora.dmh.utils

import android.util.Log
import com.mirora.dmh.MONEY_TAG

/**
 * debug日志，tag为 MONEY_TAG
 */
fun d(msg: String) {
    Log.d(MONEY_TAG, msg)
}

/**
 * error日志，tag为 MONEY_TAG
 */
fun e(msg: String) {
    Log.e(MONEY_TAG, msg)
}

/**
 * 执行 block，异常被捕获并记录日志，不向外抛出
 */
inline fun tryError(block: () -> Unit) {
    try {
        block()
    } catch (ex: Throwable) {
        // The full stack trace goes to standard error, while the error log keeps only the message,
        // which may be null.
        ex.printStackTrace()
        e("tryError----->${ex.message}")
    }
}
