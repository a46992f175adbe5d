/*
 * Creates LiveBean instances and updates the LiveBeanValue they hold. success and fail each set
 * the status and change one field, while carrying over the other field from the current state.
 */
package com.mirora.dmh.base

import android.os.Looper

fun <T> createLiveBean() = LiveBean<T>()

fun <T> LiveBean<T>.success(valueT: T?) {
    setLiveDataValue(LiveBeanStatus.SUCCESS, valueT, getErrorMsg())
}

fun <T> LiveBean<T>.fail(errorMsg: String?) {
    setLiveDataValue(LiveBeanStatus.FAIL, getData(), errorMsg)
}

fun <T> LiveBean<T>.setLiveDataValue(status: LiveBeanStatus, valueT: T?, errorMsg: String?) {
    // Updates the held instance in place when present, otherwise starts a new one.
    val value = value ?: LiveBeanValue<T>(LiveBeanStatus.FAIL,null)
    value.status = status
    value.value = valueT
    value.errorMsg = errorMsg
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        setValue(value)
    } else {
        postValue(value)
    }
}
