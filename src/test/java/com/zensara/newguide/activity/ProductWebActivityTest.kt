/*
 * Stands in for the system's download provider and walks the product web page through an apk
 * download. The download is handed to the download manager and reported to the stub backend. The
 * finished file is installed through an install intent, while a dialog offers other products. The
 * provider answers with one row whose _data column holds the path set in its companion, which the
 * test fills once the request's destination is known. The test ends with the back key, which goes
 * back in the page's history, and with the dialog's close button, which finishes the screen.
 */
package com.zensara.newguide.activity

import android.Manifest
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.dialog.FirstPartyDownDialog
import com.zensara.newguide.util.SPUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.smtt.sdk.WebView as X5WebView

/** The system's download provider, as far as the app asks it: the file of a finished download. */
class DownloadsProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query, whatever its uri or selection, gets the same single row, so the app reads the
     * path the test set last.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(file)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Shared by all instances and null until a test sets it.
         */
        var file: String? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class ProductWebActivityTest : GuideTest() {

    @Test
    fun apkDownloadIsRecordedOffersProductsAndItsApkIsInstalled() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val url = "${server.url()}/h5/product.html?id=3"
        val web = Robolectric.buildActivity(ProductWebActivity::class.java, ProductWebActivity.createIntent(app, "速借", url, "3", "home")).setup().get()
        // The page's wrapper view holds a platform WebView, whose shadow records loaded urls and
        // the download listener.
        val page = shadowOf(web.findViewById<X5WebView>(R.id.webView).view as android.webkit.WebView)
        assertEquals(url, page.lastLoadedUrl)

        val apk = "${server.url()}/apk/product-3.apk" // the page's download link
        // Feeds the page's download listener a link with the apk mime type, as a tapped download
        // link would.
        page.downloadListener.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 20)
        waitUntil { server.guide.downloads == listOf("3:") }
        val manager = app.getSystemService(DownloadManager::class.java)
        // The app keeps the id it got from the download manager in shared preferences under the
        // EXTRA_DOWNLOAD_ID key; -1 means no id was stored.
        val id = SPUtils.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals(Uri.parse(apk), request.uri)

        // the system has downloaded it: the app installs its own download
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The path is built as the provider should report it: the request's destination file name
        // under Download in external storage.
        DownloadsProvider.file = File(Environment.getExternalStorageDirectory(), "Download/" + request.destination.lastPathSegment).path
        // Registering the provider under the downloads authority makes the app's lookup of the
        // finished file reach it.
        Robolectric.setupContentProvider(DownloadsProvider::class.java, "downloads")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        var install: Intent? = null
        // The lambda stores each polled intent, so the wait ends on the first activity started.
        waitUntil { install = shadowOf(app).nextStartedActivity; install != null }
        // The install opens the apk through the app's file provider authority, with the apk mime
        // type.
        assertEquals("${Intent.ACTION_VIEW} application/vnd.android.package-archive com.example.defubaoapp.fileProvider",
                "${install!!.action} ${install!!.type} ${install!!.data!!.authority}")

        // meanwhile the dialog offers other products; one replaces the page
        val dialog = web.supportFragmentManager.findFragmentByTag(ProductWebActivity::class.java.name) as FirstPartyDownDialog
        val offers = dialog.requireView().findViewById<LinearLayout>(R.id.ll_products)
        // The offers load from the backend, so the test waits for both rows.
        waitUntil { offers.childCount == 2 }
        offers.getChildAt(1).performClick()
        // Picking the second offer loads product 5's page in the same screen and changes its
        // title.
        assertEquals("${server.url()}/h5/product.html?id=5", page.lastLoadedUrl)
        assertEquals("易贷", web.findViewById<TextView>(R.id.title).text)
        // the back key goes back in the page's history (Robolectric's web view keeps none itself) and keeps the screen
        page.pushEntryToHistory(url)
        page.pushEntryToHistory(page.lastLoadedUrl)
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // With two history entries, one back press calls goBack once and the screen stays open.
        assertEquals(1, page.goBackInvocations)
        assertFalse(web.isFinishing)
        dialog.requireView().findViewById<View>(R.id.iv_close).performClick() // closing the dialog leaves the page
        assertTrue(web.isFinishing)
    }
}
