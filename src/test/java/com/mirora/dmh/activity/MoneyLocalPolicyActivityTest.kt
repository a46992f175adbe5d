/*
 * Follows the privacy link in the splash screen's privacy dialog to the local policy page. It
 * checks the top bar title and that the page title is the money_privacy_content_title resource
 * formatted with a name.
 */
package com.mirora.dmh.activity

import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyLocalPolicyActivityTest : MoneyTestSupport() {

    @Test
    fun privacyLinkOpensTitleAndPolicyTextFromResources() {
        val a = open(MoneySplashActivity::class.java)
        // The dialog is added to the splash after start-up, so the test waits until its view
        // exists before tapping.
        waitUntil { a.supportFragmentManager.findFragmentByTag("PrivacyDialog")?.view != null }
        tap(a.supportFragmentManager.findFragmentByTag("PrivacyDialog")!!.requireView().findViewById(R.id.tv_action))
        // The policy page is built from the intent the splash started, so it gets exactly the
        // extras that the link set.
        val page = open(MoneyLocalPolicyActivity::class.java, shadowOf(a).nextStartedActivity)
        assertEquals("隐私政策", page.findViewById<QMUITopBar>(R.id.topBar).title.toString())
        val expected = String.format(app.getString(R.string.money_privacy_content_title), "拿下钱包")
        assertEquals(expected, page.findViewById<TextView>(R.id.tv_privacy_local_title).text.toString())
    }
}
