/*
 * Reports whether the context's active network is connected.
 */
package com.mirora.dmh.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 当前是否有可用的网络连接；context 为 null 时视为无网络
 */
fun Context?.networkConnected(): Boolean {
    // A null context or a missing ConnectivityManager gives false, and so does no active network,
    // through the null-safe comparison below.
    val manager = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}
