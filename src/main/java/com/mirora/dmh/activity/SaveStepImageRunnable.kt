package com.mirora.dmh.activity

import com.bumptech.glide.Glide
import com.mirora.dmh.utils.displayToGallery
import com.mirora.dmh.utils.moneyShortToast

import java.io.File

/**
 * 子线程保存图片
 *
 */
internal class SaveStepImageRunnable(val callback: SaveStepImageCallback) : Runnable {
    override fun run() {
        // submit().get() blocks until Glide has the file, which is why this runs on its own
        // thread.
        // A failed load (offline, or an address that does not load) is reported, not thrown
        val file: File = try {
            Glide.with(callback.activity)
                .asFile()
                .load(callback.activity.mTaskData?.taskStepList!![callback.position].contentStep)
                .submit()
                .get()
        } catch (e: Exception) {
            callback.activity.runOnUiThread { callback.activity.moneyShortToast("图片保存失败") }
            return
        }
        displayToGallery(callback.activity, file)
        callback.activity.runOnUiThread(ShowSavedToastRunnable(callback.activity))
    }
}
