/*
 * Checks two behaviours of the tab screen: leaving needs two back presses within a three-second
 * window, and a granted phone-state permission stores the device's line number as the login phone.
 */
package com.zensara.newguide.activity

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.zensara.newguide.GuideTest
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TabActivityTest : GuideTest() {

    @Test
    fun backTwiceWithinThreeSecondsExits() {
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        tabs.onBackPressed()
        assertEquals("再点击一次退出~", ShadowToast.getTextOfLatestToast())
        assertFalse(tabs.isFinishing)
        // 3100 ms is just past the 3000 ms window.
        advance(3100)
        tabs.onBackPressed() // the window has passed: a first press again
        assertFalse(tabs.isFinishing)
        // 2000 ms after the new first press is inside the window, so this press finishes the
        // screen.
        advance(2000)
        tabs.onBackPressed()
        assertTrue(tabs.isFinishing)
    }

    @Test
    fun phoneStateGrantStoresTheLoginPhone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        phone.setLine1Number("+8613800138000") // 14 digits: the 3-digit country prefix goes
        Robolectric.buildActivity(TabActivity::class.java).setup()
        // The number is read after the screen starts, so the test waits until 13800138000, the
        // last 11 digits, is stored, and isAllowLogin is set along with it.
        waitUntil { SPUtils.getInstance().getString("oneKeyLoginPhone") == "13800138000" }
        assertTrue(SPUtils.getInstance().getBoolean("isAllowLogin"))
        phone.setLine1Number("13900139000") // other lengths are kept as read
        Robolectric.buildActivity(TabActivity::class.java).setup()
        waitUntil { SPUtils.getInstance().getString("oneKeyLoginPhone") == "13900139000" }
    }
}
