/*
 * Checks that the download-complete receiver installs nothing in two cases: a finished download
 * the app did not start, and the app's own download that failed. Only the id the app stored when
 * it queued its apk counts as its own, and a failure of that download shows a toast instead of
 * starting an install.
 */
package com.zensara.newguide.download

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import com.zensara.newguide.GuideTest
import com.zensara.newguide.activity.SetActivity
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApkInstallReceiverTest : GuideTest() {

    private fun complete(id: Long) {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
    }

    @Test
    fun onlyThisAppsFinishedDownloadIsInstalled() {
        // Each check runs while this activity is resumed.
        val screen = Robolectric.buildActivity(SetActivity::class.java).setup().get() // the resumed activity holds the receiver
        DownloadApk.downloadApk(screen, "${server.url()}/apk/product-3.apk", "速借", "速借.apk")
        val own = SPUtils.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // another app's download, finished
        val other = app.getSystemService(DownloadManager::class.java).enqueue(DownloadManager.Request(Uri.parse("${server.url()}/apk/other.apk")))
        shadowOf(manager.getRequest(other)).status = DownloadManager.STATUS_SUCCESSFUL
        // Clearing earlier toasts lets the next check see whether this broadcast showed one.
        ShadowToast.reset()
        complete(other)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        // this app's own download, failed
        shadowOf(manager.getRequest(own)).status = DownloadManager.STATUS_FAILED
        complete(own)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
    }
}
