/*
 * MutableLiveData of LiveBeanValue whose getters read the status, data and error message from the
 * current value.
 */
package com.mirora.dmh.base

import androidx.lifecycle.MutableLiveData

/**
 * 描述：LiveBean类
 */
class LiveBean<T> : MutableLiveData<LiveBeanValue<T>>() {
    var valueCall: ((T) -> Unit)? = null

    /**
     * With no value yet, the status reads SUCCESS while the data and error message are null.
     */
    fun getStatus(): LiveBeanStatus =
            getValue()?.status ?: LiveBeanStatus.SUCCESS

    fun getData(): T? {
        return getValue()?.value
    }

    fun getErrorMsg(): String? {
        return getValue()?.errorMsg
    }
}
