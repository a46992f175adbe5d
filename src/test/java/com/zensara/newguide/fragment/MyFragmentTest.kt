/*
 * Follows the header of the my tab through a login and a logout. It starts with the prompt 点击登录. A
 * tap on the user row opens the login screen, and once that screen's result code is handed back to
 * the tab screen, the header shows the masked phone number. A second tap then starts nothing. The
 * settings row opens the settings screen, and its exit button, with that result handed back,
 * brings the prompt back.
 */
package com.zensara.newguide.fragment

import android.view.View
import android.widget.TextView
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.activity.LoginActivity
import com.zensara.newguide.activity.SetActivity
import com.zensara.newguide.activity.TabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest : GuideTest() {

    @Test
    fun myShowsTheLoginStateLogsInAndOutThroughSettings() {
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get().laidOut()
        val my = tabs.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single().requireView()
        val name = my.findViewById<TextView>(R.id.tv_user_name)
        assertEquals("点击登录", name.text)

        my.findViewById<View>(R.id.ll_user).performClick()
        val loginIntent = waitStarted(LoginActivity::class.java)
        val login = login("13800138000", loginIntent)
        // Robolectric does not return results by itself, so the login screen's result code is
        // passed to the tab screen as if it had just closed.
        shadowOf(tabs).receiveResult(loginIntent, shadowOf(login).resultCode, null)
        // Only the first three and last four digits of 13800138000 stay visible: 138, then four
        // stars, then 8000.
        assertEquals("138****8000", name.text)
        my.findViewById<View>(R.id.ll_user).performClick() // logged in: no login page
        // A null next started activity shows that the tap while logged in started no screen at
        // all.
        assertNull(shadowOf(app).nextStartedActivity)

        my.findViewById<View>(R.id.ll_set).performClick()
        val setIntent = waitStarted(SetActivity::class.java)
        // The settings screen is built from the captured intent, because the earlier startActivity
        // only records the intent and does not create the screen.
        val set = Robolectric.buildActivity(SetActivity::class.java, setIntent).setup().get()
        set.click(R.id.btn_exit)
        // The exit result reaches the tab screen just as the login result did, and the header goes
        // back to the prompt.
        shadowOf(tabs).receiveResult(setIntent, shadowOf(set).resultCode, null)
        assertEquals("点击登录", name.text)
    }
}
