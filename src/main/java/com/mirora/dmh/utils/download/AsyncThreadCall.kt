/*
 * Lifecycle callbacks for AsyncThread. Every method has an empty default body, so implementers
 * override only the events they need.
 */
package com.mirora.dmh.utils.download

/**
 *
 * AsyncTask的回调接口
 */
interface AsyncThreadCall<Progress, Result> {
    /**
     * 数据加载开始
     */
    fun onStart() {}


    /**
     * 加载进度回调
     */
    fun onProgressUpdate(values: Array<out Progress>) {}

    /**
     * 加载完成
     */
    fun onComplete(result: Result) {}

    /**
     * 加载取消
     */
    fun onCancelled() {}

    /**
     * 加载取消
     */
    fun onCancelled(result: Result?) {}

    fun onError(error: Throwable) {}
}
