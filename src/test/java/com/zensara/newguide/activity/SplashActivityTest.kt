package com.zensara.newguide.activity

import com.mirora.dmh.activity.MoneySplashActivity
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun openToolSwitchesToTheMoneyApp() {
        server.setIsOpenTool("1.0.8")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == MoneySplashActivity::class.java.name }
        assertEquals(1, SPUtils.getInstance().getInt("lunchNumber", 0))
    }
}
