/*
 * Downloads a URL to a file on an AsyncThread. start wires the listener into the task, and
 * download streams the body to disk while reporting progress through that task. A failure is
 * logged, passed to the task's onError, and the task is cancelled; the block's result is then
 * null. A separate, lazily built OkHttpClient carries the requests.
 */
package com.mirora.dmh.utils.download

import android.os.Environment
import com.mirora.dmh.utils.e
import com.sybelix.makemoney.MoneyMou
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 文件下载：在子线程把 url 下载到应用外部存储的 Download 目录，
 * 通过 DownListener 在主线程回调开始、进度（已下载字节, 总字节, 百分比）和下载完成的文件
 */
class DownloadHelper {

    /**
     * 下载结果
     */
    class DownloadBean(val file: File)

    /**
     * 下载失败时回调 onError 并取消任务，不再回调 onComplete
     */
    fun start(fileName: String, url: String, listener: DownListener) {
        /**
         * Declared before it is assigned so that the block can pass its own task to download and
         * onError.
         */
        lateinit var task: AsyncThread<String, Long, DownloadBean?>
        task = AsyncThread(call = listener) {
            try {
                DownloadBean(download(task, fileName, url))
            } catch (ex: Exception) {
                e("download----->$url ----->${ex.message}")
                task.onError(ex)
                task.cancel(false)
                null
            }
        }
        task.start()
    }

    private fun download(task: AsyncThread<String, Long, DownloadBean?>, fileName: String, url: String): File {
        // Falls back to internal files when external storage is unavailable; mkdirs covers a
        // directory that does not exist yet.
        val dir = MoneyMou.mMoneyApp.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: MoneyMou.mMoneyApp.filesDir
        dir.mkdirs()
        // An existing file with the same name is overwritten.
        val file = File(dir, fileName)
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        response.use {
            val body = it.body()
            // A non-2xx status or a missing body becomes an IOException, which is caught in start.
            if (!it.isSuccessful || body == null) {
                throw IOException("download failed: ${it.code()}")
            }
            // contentLength is -1 when the length is unknown, and progress then stays 0.
            val total = body.contentLength()
            var downloaded = 0L
            var lastProgress = -1L
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val len = input.read(buffer)
                        if (len == -1) break
                        output.write(buffer, 0, len)
                        downloaded += len
                        // For example, 3,000,000 of 10,000,000 bytes gives 30. The multiplication
                        // comes first, so integer division keeps the percent.
                        val progress = if (total > 0) downloaded * 100 / total else 0L
                        // 百分比变化时才通知界面
                        if (progress != lastProgress) {
                            lastProgress = progress
                            task.setProgress(downloaded, total, progress)
                        }
                    }
                }
            }
        }
        return file
    }

    companion object {
        /**
         * 下载不走接口签名拦截器，单独使用一个client
         */
        private val client by lazy { OkHttpClient() }
    }
}
