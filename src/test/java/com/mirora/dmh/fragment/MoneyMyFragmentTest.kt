/*
 * Tests the entries of the My fragment. Logged out, each listed entry shows exactly one login
 * dialog and starts no activity. After a login is posted on the message bus, each entry opens its
 * own screen with the expected extras. The second test shows that a request signed with a wrong
 * secret logs the user out and resets My.
 */
package com.mirora.dmh.fragment

import android.view.View
import android.widget.TextView
import com.mirora.dmh.MSG_LOGIN_IN
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyAboutOurActivity
import com.mirora.dmh.activity.MoneyBillDetailActivity
import com.mirora.dmh.activity.MoneyMyOrderActivity
import com.mirora.dmh.activity.MoneySetActivity
import com.mirora.dmh.activity.MoneyTabActivity
import com.mirora.dmh.activity.MoneyWalletActivity
import com.mirora.dmh.base.MessageBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyMyFragmentTest : MoneyTestSupport() {

    private fun my(tabs: MoneyTabActivity) = tabs.supportFragmentManager.fragments.filterIsInstance<MoneyMyFragment>().first()
    /**
     * Reads a label inside the My fragment's view by id.
     */
    private fun text(f: MoneyMyFragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun loggedOutEveryEntryAsksToLogInLoggedInEachOpensItsScreen() {
        val tabs = open(MoneyTabActivity::class.java)
        val my = my(tabs)
        // The entries tapped in both phases; their order fixes the expected activity list below.
        val entries = listOf(R.id.ll_to_submit, R.id.ll_in_review, R.id.ll_un_qualified, R.id.ll_has_complete, R.id.iv_set,
            R.id.civ_user_header, R.id.tv_user_name, R.id.tv_user_phone, R.id.cl_wallet, R.id.ll_billing)
        for (id in entries) {
            tap(my.requireView().findViewById(id))
            // single() fails if dismissing the previous dialog left one behind;
            // executePendingTransactions finishes the dismissal before the next tap.
            val login = tabs.supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().single()
            login.dismiss()
            tabs.supportFragmentManager.executePendingTransactions()
            assertNull(shadowOf(tabs).nextStartedActivity)
        }

        login("13700001234")
        MessageBus.post(MSG_LOGIN_IN, null) // what a login elsewhere tells My
        waitUntil { text(my, R.id.tv_user_phone) == "137****1234" }
        // The default name is the fixed prefix plus the phone's last four digits.
        assertEquals("用户1234", text(my, R.id.tv_user_name))
        // Header, name and phone are removed because they open no screen once logged in, and the
        // about entry is added, giving eight taps in the order of the expected list.
        val opened = (entries - listOf(R.id.civ_user_header, R.id.tv_user_name, R.id.tv_user_phone) + R.id.ll_about).map {
            tap(my.requireView().findViewById(it))
            shadowOf(tabs).nextStartedActivity
        }
        assertEquals(listOf(MoneyMyOrderActivity::class.java, MoneyMyOrderActivity::class.java, MoneyMyOrderActivity::class.java,
            MoneyMyOrderActivity::class.java, MoneySetActivity::class.java, MoneyWalletActivity::class.java,
            MoneyBillDetailActivity::class.java, MoneyAboutOurActivity::class.java).map { it.name }, opened.map { it.component!!.className })
        // Index 4 is the settings screen, passed the user info as text that holds the phone
        // number.
        assertTrue(opened[4].getStringExtra("userInfo")!!.contains("13700001234"))
        // Index 6 is the billing entry, which opens the bill list with type 2; the wallet test
        // uses type 1 for cash-outs.
        assertEquals(2, opened[6].getIntExtra("type", 0))
    }

    @Test
    fun aSignedRequestIsAcceptedAWrongSignatureLogsOut() {
        login("13700004321")
        val tabs = open(MoneyTabActivity::class.java)
        val my = my(tabs)
        waitUntil { text(my, R.id.tv_user_phone) == "137****4321" } // signed queryUserInfo accepted
        // A wrong secret makes the next request's signature fail on the server.
        users.setSecret("not-the-secret")
        my.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // The refresh sends a request signed with the wrong secret, and its rejection logs the
        // user out.
        waitUntil { !users.isLogin() }
        settle()
        assertEquals("登录/注册", text(my, R.id.tv_user_name))
        assertEquals("- - -", text(my, R.id.tv_wallet_amount))
        // Both token and secret are cleared, so their concatenation is empty.
        assertEquals("", users.getUserToken() + users.getSecret())
        tap(my.requireView().findViewById(R.id.cl_wallet))
        assertTrue(tabs.supportFragmentManager.fragments.any { it is LoginDialogFragment })
    }
}
