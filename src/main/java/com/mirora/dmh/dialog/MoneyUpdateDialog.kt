/*
 * Shows an update prompt for a CheckUpdateBean.DataBean, downloads the APK when the update button
 * is tapped and then hands the file to startInstall. The data's status decides whether a cancel
 * button is offered alongside the update button. The click listener and the download callbacks
 * share isDownloadFinish and apkFile. Once a download has completed, a later tap installs the
 * stored file instead of downloading it again. The dialog is made non-cancelable and
 * MoneyUpdateKeyListener consumes the back key, so the cancel button is the dialog's own way to
 * close, and it is shown only for non-forced updates.
 */
package com.mirora.dmh.dialog

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.mirora.dmh.FORCED_UPDATE
import com.mirora.dmh.NO_FORCED_UPDATE
import com.mirora.dmh.R
import com.mirora.dmh.bean.CheckUpdateBean
import com.mirora.dmh.utils.download.DownListener
import com.mirora.dmh.utils.download.DownloadHelper
import com.mirora.dmh.utils.getUrlFileName
import com.mirora.dmh.utils.startInstall
import com.daimajia.numberprogressbar.NumberProgressBar
import java.io.File

class MoneyUpdateDialog(
    val data: CheckUpdateBean.DataBean,
    private val onCancelInstall: (MoneyUpdateDialog) -> Unit
) : BaseDialogFragment() {
    /**
     * Set to true in onComplete; from then on the update button installs apkFile instead of
     * starting another download.
     */
    var isDownloadFinish = false
    /**
     * Filled from the DownloadBean in onComplete and read with !! by the update button once
     * isDownloadFinish is true.
     */
    var apkFile: File? = null
    override fun getLayoutResOrView(): Int {
        return R.layout.money_dialog_update
    }

    /**
     * The buttons are wired with their own listeners in initDialogUI rather than through this
     * list.
     */
    override fun getClickView(view: View): List<View> {
        return emptyList()
    }

    override fun initDialogUI(view: View) {
        view.findViewById<TextView>(R.id.tv_content).text = data.versionDesc
        // NO_FORCED_UPDATE shows both cancel and update, while FORCED_UPDATE shows only update.
        // Any other status leaves the layout's default visibility. The progress bar stays hidden
        // until a download starts.
        when (data.status) {
            NO_FORCED_UPDATE -> {
                view.findViewById<LinearLayout>(R.id.ll_action).isVisible = true
                view.findViewById<TextView>(R.id.tv_cancel).isVisible = true
                view.findViewById<TextView>(R.id.tv_update).isVisible = true
                view.findViewById<NumberProgressBar>(R.id.progressBar).isVisible = false
            }
            FORCED_UPDATE -> {
                view.findViewById<LinearLayout>(R.id.ll_action).isVisible = true
                view.findViewById<TextView>(R.id.tv_cancel).isVisible = false
                view.findViewById<TextView>(R.id.tv_update).isVisible = true
                view.findViewById<NumberProgressBar>(R.id.progressBar).isVisible = false
            }
        }

        view.findViewById<TextView>(R.id.tv_update).setOnClickListener {
            if (isDownloadFinish) {
                activity?.let { startInstall(it, apkFile!!) }
            } else {
                // Write-storage permission is requested on every tap before a download. If it is
                // refused, nothing further happens.
                getPermission(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted, _ ->
                    if (isGranted) {
                        // If no file name can be taken from the URL, the download is skipped
                        // without any message.
                        getUrlFileName(data.urlApkAndroid)?.let {
                            DownloadHelper().start(
                                it,
                                data.urlApkAndroid,
                                object : DownListener {
                                    // Replaces the button row with the progress bar while the
                                    // download runs.
                                    override fun onStart() {
                                        super.onStart()
                                        view.findViewById<LinearLayout>(R.id.ll_action).isVisible =
                                            false
                                        view.findViewById<NumberProgressBar>(R.id.progressBar).isVisible =
                                            true
                                    }

                                    override fun onProgressUpdate(
                                        downLoadPosition: Long,
                                        downLoadFileSize: Long,
                                        progress: Long
                                    ) {
                                        // The Long progress value is narrowed to Int for the bar,
                                        // so 42L becomes 42.
                                        view.findViewById<NumberProgressBar>(R.id.progressBar)
                                            .progress = progress.toInt()
                                    }

                                    // Brings back the button row, relabels the update button and
                                    // keeps the file in apkFile. It then launches the installer at
                                    // once. If the user leaves the installer, tapping the button
                                    // again installs apkFile without downloading.
                                    override fun onComplete(file: DownloadHelper.DownloadBean?) {
                                        super.onComplete(file)
                                        isDownloadFinish = true
                                        view.findViewById<NumberProgressBar>(R.id.progressBar).isVisible =
                                            false
                                        view.findViewById<LinearLayout>(R.id.ll_action).isVisible =
                                            true
                                        if (isDownloadFinish) {
                                            view.findViewById<TextView>(R.id.tv_update).text =
                                                "安装"
                                            apkFile = file?.file
                                        }
                                        activity?.let { startInstall(it, file?.file) }
                                    }
                                })
                        }
                    }
                }
            }
        }

        // Dismisses first, so onCancelInstall runs after the dialog has already been asked to
        // close.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
            onCancelInstall(this)
        }

        // Together with MoneyUpdateKeyListener, this stops outside touches and the back key from
        // closing the prompt.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(MoneyUpdateKeyListener)
    }

    override fun onSingleClick(view: View) {
    }

    companion object {
        /**
         * Forwards both arguments unchanged to the constructor.
         */
        fun newInstance(
            data: CheckUpdateBean.DataBean,
            onCancelInstall: (MoneyUpdateDialog) -> Unit
        ): MoneyUpdateDialog {
            return MoneyUpdateDialog(data, onCancelInstall)
        }
    }

}
