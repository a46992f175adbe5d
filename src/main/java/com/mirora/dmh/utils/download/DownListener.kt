/*
 * Download callbacks that unpack each progress array into three values. Progress must therefore
 * always carry at least three Longs.
 */
package com.mirora.dmh.utils.download

interface DownListener : AsyncThreadCall<Long, DownloadHelper.DownloadBean?> {
    override fun onProgressUpdate(values: Array<out Long>) {
        super.onProgressUpdate(values)
        onProgressUpdate(values[0], values[1], values[2])
    }

    fun onProgressUpdate(downloadSize: Long, totalSize: Long, process: Long)
}
