/*
 * Checks the feedback screen. Submit stays disabled while the text is empty, and input past 500
 * characters is cut with a toast. Nothing reaches the server until the confirm dialog's action is
 * tapped, after which the page finishes and the stored entry holds the user id, the contact and
 * the text.
 */
package com.mirora.dmh.activity

import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.dialog.MoneySubmitDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyFeedBackActivityTest : MoneyTestSupport() {

    @Test
    fun feedbackUpTo500CharsWithContactIsSentAfterConfirming() {
        val uid = login("13300001234")
        val page = open(MoneyFeedBackActivity::class.java) // no button opens it: started as its activity
        val submit = page.findViewById<TextView>(R.id.tv_submit)
        assertFalse(submit.isEnabled)
        // 251 repeats of a two-character string give 502 characters, two past the limit, so both
        // the cut and the "500/500" counter show.
        val content = "好用".repeat(251)
        page.findViewById<TextView>(R.id.et_feed_back).text = content
        assertEquals("不要超过500字", toast())
        assertEquals("500/500", page.findViewById<TextView>(R.id.tv_count).text.toString())
        assertTrue(submit.isEnabled)
        page.findViewById<TextView>(R.id.et_contact).text = "qq12345"
        tap(submit)
        val confirm = page.supportFragmentManager.findFragmentByTag("MoneySubmitDialog") as MoneySubmitDialog
        // Tapping submit only opens the confirm dialog, so the server holds no feedback yet.
        assertTrue(server.money.feedback.isEmpty())
        tap(confirm.requireView().findViewById(R.id.tv_action))
        waitUntil { page.isFinishing }
        assertEquals("提交成功", toast())
        // Exactly one entry is expected, joining user id, contact and the first 500 characters.
        assertEquals(listOf("$uid: qq12345: ${content.take(500)}"), server.money.feedback)
    }
}
