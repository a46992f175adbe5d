/*
 * Checks the settings screen of a logged-in user: the version line, the two agreement links that
 * open the web page with their titles and urls, and closing the account, which logs out and
 * finishes the screen with result code 4099.
 */
package com.zensara.newguide.activity

import android.widget.TextView
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.manager.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetActivityTest : GuideTest() {

    @Test
    fun settingsShowTheVersionOpenTheAgreementsAndCloseTheAccount() {
        login()
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        assertEquals("版本号:1.0.8", set.findViewById<TextView>(R.id.tv_version_code).text)
        // Each link is clicked and its started intent read before the next one, so the list keeps
        // the links' order.
        val pages = listOf(R.id.tv_agreement, R.id.tv_agreement_privacy).map {
            set.click(it)
            waitStarted(WebActivity::class.java).let { i -> i.getStringExtra("title") + " " + i.getStringExtra("url") }
        }
        assertEquals(listOf("用户协议 ${server.h5Url()}xy.html?type=1&name=",
                "隐私协议 ${server.h5Url()}privacy.html?app_id=734&channel_id=6"), pages)

        set.click(R.id.tv_close_account)
        assertFalse(UserInfoManager.getInstance().isLogin)
        assertEquals(4099, shadowOf(set).resultCode)
        assertTrue(set.isFinishing)
    }
}
