package com.mirora.dmh.activity

import com.bumptech.glide.Glide
import com.mirora.dmh.utils.displayToGallery

import java.io.File

/**
 * 子线程保存图片
 *
 */
internal class SaveStepImageRunnable(val callback: SaveStepImageCallback) : Runnable {
    override fun run() {
        // submit().get() blocks until Glide has the file, which is why this runs on its own
        // thread.
        val file: File = Glide.with(callback.activity)
            .asFile()
            .load(callback.activity.mTaskData?.taskStepList!![callback.position].contentStep)
            .submit()
            .get()
        displayToGallery(callback.activity, file)
        callback.activity.runOnUiThread(ShowSavedToastRunnable(callback.activity))
    }
}
