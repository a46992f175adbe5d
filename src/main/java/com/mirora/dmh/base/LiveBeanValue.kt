package com.mirora.dmh.base

/**
 * Fields are mutable so setLiveDataValue can update the held instance in place.
 */
data class LiveBeanValue<T>(var status: LiveBeanStatus, var value: T?, var errorMsg: String? = null)
