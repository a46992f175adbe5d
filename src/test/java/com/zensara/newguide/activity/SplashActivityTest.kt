/*
 * Runs the splash screen against the stub backend in each of its branches. A backend switch hands
 * over to the money app's splash. The first start shows the privacy dialog and gets a uv token,
 * while a later start skips the dialog. The dialog's links and its refusal are checked as well.
 * The dialog is a fragment tagged with the splash class name, and privacyDialog waits for it
 * because it appears only after the splash has started. Agreement is kept as isAgreePrivacy in
 * shared preferences, and later starts show or skip the dialog by it.
 */
package com.zensara.newguide.activity

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.mirora.dmh.activity.MoneySplashActivity
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.dialog.PrivacyDialog
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.smtt.sdk.WebView as X5WebView

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : GuideTest() {

    @Test
    fun openToolSwitchesToTheMoneyApp() {
        server.setIsOpenTool("1.0.8")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == MoneySplashActivity::class.java.name }
        // The start is counted even on this path, so lunchNumber reads 1 after one launch.
        assertEquals(1, SPUtils.getInstance().getInt("lunchNumber", 0))
    }

    private fun privacyDialog(splash: SplashActivity): PrivacyDialog {
        waitUntil { splash.supportFragmentManager.findFragmentByTag(SplashActivity::class.java.name) != null }
        return splash.supportFragmentManager.findFragmentByTag(SplashActivity::class.java.name) as PrivacyDialog
    }

    @Test
    fun firstRunAgreesToPrivacyThenLaterRunsGoStraightToTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = privacyDialog(splash)
        // The uv token arrives from the backend while the dialog shows, so the test waits for it
        // before agreeing.
        waitUntil { SPUtils.getInstance().getString("uvToken").isNotEmpty() }
        val token = SPUtils.getInstance().getString("uvToken")
        assertTrue(server.guide.uvTokens.containsKey(token))

        dialog.requireView().findViewById<View>(R.id.confirm).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("isAgreePrivacy"))
        waitStarted(TabActivity::class.java)
        assertTrue(splash.isFinishing)

        // Next start: no dialog, the tabs follow; the uv token is kept
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitStarted(TabActivity::class.java)
        assertEquals(null, again.supportFragmentManager.findFragmentByTag(SplashActivity::class.java.name))
        // The backend's map reaches two entries after the second start, while the stored token
        // stays the one from the first start.
        waitUntil { server.guide.uvTokens.size == 2 }
        assertEquals(token, SPUtils.getInstance().getString("uvToken"))
    }

    @Test
    fun privacyLinksOpenTheirPagesAndDisagreeClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val view = privacyDialog(splash).requireView()
        val text = view.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // Spans are sorted by their start, so the first link is the one that comes earlier in the
        // text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(2, links.size)
        val pages = links.map {
            it.onClick(view)
            waitStarted(WebActivity::class.java)
        }
        assertEquals(listOf("用户协议 ${server.h5Url()}xy.html?type=1&name=", "隐私协议 ${server.h5Url()}privacy.html?app_id=734&channel_id=6"),
                pages.map { it.getStringExtra("title") + " " + it.getStringExtra("url") })
        // Building the web screen from the second intent checks that it loads the url it was
        // given.
        val web = Robolectric.buildActivity(WebActivity::class.java, pages[1]).setup().get()
        assertEquals(pages[1].getStringExtra("url"), shadowOf(web.findViewById<X5WebView>(R.id.webView).view as android.webkit.WebView).lastLoadedUrl)

        view.findViewById<View>(R.id.cancel).performClick()
        assertTrue(splash.isFinishing)
        // Refusing closes the splash without storing agreement.
        assertFalse(SPUtils.getInstance().getBoolean("isAgreePrivacy"))
    }
}
