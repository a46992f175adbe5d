/*
 * Drives the splash screen's start-up decisions: the privacy dialog on first run, the guide pages
 * before the tabs, the forced and optional update dialogs, and the retry dialog after a network
 * failure. State between launches lives in shared preferences used through spGet and spSet.
 * "isAgreePrivacy" skips the dialog once true, and "showUpdateTime" limits the optional update to
 * one showing a day. Each test opens fresh activities and checks, through startedClass, which
 * activity the splash or guide started.
 */
package com.mirora.dmh.activity

import android.Manifest
import android.app.AlertDialog
import android.os.Environment
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.daimajia.numberprogressbar.NumberProgressBar
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.dialog.MoneyUpdateDialog
import com.mirora.dmh.dialog.PrivacyDialog
import com.mirora.dmh.fragment.SplashFragment
import com.mirora.dmh.utils.spGet
import com.mirora.dmh.utils.spSet
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MoneySplashActivityTest : MoneyTestSupport() {

    /**
     * Returns null until the splash has added the update dialog, so callers wait on it before
     * reading its view.
     */
    private fun updateDialog(a: MoneySplashActivity) = a.supportFragmentManager.findFragmentByTag("MoneyUpdateDialog") as MoneyUpdateDialog?

    @Test
    fun firstRunAgreesThenGuidePagesLeadToTheTabs() {
        val splash = open(MoneySplashActivity::class.java)
        waitUntil { splash.supportFragmentManager.findFragmentByTag("PrivacyDialog") != null }
        val privacy = splash.supportFragmentManager.findFragmentByTag("PrivacyDialog") as PrivacyDialog
        tap(privacy.requireView().findViewById(R.id.tv_right))
        // Agreeing stores the flag at once, before the splash moves on.
        assertTrue(app.spGet("isAgreePrivacy", false))
        waitUntil { splash.isFinishing }
        // On first run, agreeing leads to the guide and not straight to the tabs.
        assertEquals(MoneyGuideActivity::class.java.name, startedClass(splash))

        val guide = open(MoneyGuideActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // Each of the three pages is selected in turn and given 50 ms, so the pager creates its
        // fragment. Only the fragment list taken after the last page is used.
        val pages = (0..2).map { pager.currentItem = it; settle(50); guide.supportFragmentManager.fragments.filterIsInstance<SplashFragment>() }
        // The fragments are sorted by their "position" argument because the fragment manager's
        // order need not match the pages.
        val actions = pages.last().sortedBy { it.requireArguments().getInt("position") }.map { it.requireView().findViewById<View>(R.id.tv_action) }
        // Only the last page shows its action button; the page before keeps it gone.
        assertEquals(listOf(View.GONE, View.VISIBLE), actions.takeLast(2).map { it.visibility })
        actions.last().performClick()
        assertEquals(MoneyTabActivity::class.java.name, startedClass(guide))
        assertTrue(guide.isFinishing)

        val later = open(MoneySplashActivity::class.java) // a later launch: no dialog, straight to the tabs
        waitUntil { later.isFinishing }
        assertNull(later.supportFragmentManager.findFragmentByTag("PrivacyDialog"))
        assertEquals(MoneyTabActivity::class.java.name, startedClass(later))
    }

    @Test
    fun disagreeingClosesTheSplash() {
        val splash = open(MoneySplashActivity::class.java)
        waitUntil { splash.supportFragmentManager.findFragmentByTag("PrivacyDialog") != null }
        tap((splash.supportFragmentManager.findFragmentByTag("PrivacyDialog") as PrivacyDialog).requireView().findViewById(R.id.tv_left))
        assertTrue(splash.isFinishing)
        // Reading with a default of true proves that false was written, not merely left unset.
        assertFalse(app.spGet("isAgreePrivacy", true))
        // Disagreeing starts nothing; the splash simply finishes.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun forcedUpdateDownloadsWithProgressAndInstalls() {
        app.spSet("isAgreePrivacy", true)
        // Status 2 gives the forced dialog tested here, and status 1 the optional one in the next
        // test.
        server.setUpdateStatus(2)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = open(MoneySplashActivity::class.java)
        waitUntil { updateDialog(splash)?.view != null }
        val view = updateDialog(splash)!!.requireView()
        // A forced update hides its cancel button, so there is no way past the dialog.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_cancel).visibility)
        assertEquals("1.修复已知问题\n2.优化体验", view.findViewById<TextView>(R.id.tv_content).text.toString())
        val update = view.findViewById<TextView>(R.id.tv_update)
        update.performClick()
        // The button switches to "安装" once the download has ended, with the progress bar at 100.
        waitUntil { update.text == "安装" }
        assertEquals(100, view.findViewById<NumberProgressBar>(R.id.progressBar).progress)
        val install = shadowOf(splash).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer intent's data names the downloaded file. It is looked up in the app's
        // external downloads folder and its text compared with what the stub serves for the update
        // path.
        val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.data!!.lastPathSegment!!)
        assertEquals("stub apk /apk/money-update.apk", apk.readText())
        assertFalse(splash.isFinishing) // forced: no way on but installing
    }

    @Test
    fun optionalUpdateShowsAtMostOnceADay() {
        app.spSet("isAgreePrivacy", true)
        server.setUpdateStatus(1)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // DateUtils.isToday reads the emulated clock
        val first = open(MoneySplashActivity::class.java)
        waitUntil { updateDialog(first)?.view != null }
        // Cancelling the optional dialog lets the splash go on to the guide.
        tap(updateDialog(first)!!.requireView().findViewById(R.id.tv_cancel))
        assertEquals(MoneyGuideActivity::class.java.name, startedClass(first))

        val sameDay = open(MoneySplashActivity::class.java)
        waitUntil { sameDay.isFinishing }
        // On the same day the stored show time blocks a second showing, so the splash goes
        // straight on.
        assertNull(updateDialog(sameDay))

        // Setting the stored time two days back (2 × 86,400,000 ms) puts it outside today, so the
        // dialog shows again.
        app.spSet("showUpdateTime", System.currentTimeMillis() - 86_400_000L * 2)
        val nextDay = open(MoneySplashActivity::class.java)
        waitUntil { updateDialog(nextDay)?.view != null }
        // While the dialog is up, the splash waits for a choice instead of moving on.
        assertFalse(nextDay.isFinishing)
    }

    @Test
    fun networkErrorOffersRetry() {
        app.spSet("isAgreePrivacy", true)
        System.setProperty("money.baseUrl", "http://money-backend.invalid") // not in the tests' hosts file: unknown host
        val splash = open(MoneySplashActivity::class.java)
        // The longer 20 s wait allows for the failing host lookup before the error dialog appears.
        waitUntil(20_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("哎呀，找不到网路了", shadowOf(dialog).message.toString())
        // The base URL points back at the stub before the positive button retries, so the retried
        // start-up succeeds.
        System.setProperty("money.baseUrl", server.moneyUrl())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { splash.isFinishing }
        assertEquals(MoneyGuideActivity::class.java.name, startedClass(splash))
    }
}
