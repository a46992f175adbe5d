/*
 * Posted to the activity's UI thread to show the toast confirming a step image was saved.
 */
package com.mirora.dmh.activity

import com.mirora.dmh.utils.moneyShortToast

/**
 * 主线程展示图片已保存的Toast信息
 *
 */
internal class ShowSavedToastRunnable(val activity: MoneyTaskDetailActivity) : Runnable {
    override fun run() {
        activity.moneyShortToast("图片已保存到相册")
    }
}
