/*
 * Permission result handler for saving a step image: on denial it toasts and stops, otherwise it
 * saves on a background thread.
 */
package com.mirora.dmh.activity

import com.mirora.dmh.utils.moneyShortToast

/**
 * 保存步骤图片 存储权限回调
 *
 */
internal class SaveStepImageCallback(val activity: MoneyTaskDetailActivity, val position: Int) :
    (Boolean, Boolean) -> Unit {
    override fun invoke(isAllGranted: Boolean, isPermanentDenied: Boolean) {
        if (!isAllGranted) {
            activity.moneyShortToast("拒绝权限无法保存图片")
            return
        }
        // The runnable reads activity and position back through this callback.
        Thread(SaveStepImageRunnable(this)).start()
    }
}
