/*
 * Tests the login dialog opened from My. They cover phone-number and code validation, a successful
 * login that stores the user id, token and secret and fills My with the masked phone and balance,
 * and a failed request that leaves the user logged out with the dialog still open.
 */
package com.mirora.dmh.fragment

import android.view.View
import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginDialogFragmentTest : MoneyTestSupport() {

    @Test
    fun loginWithTheShownCodeStoresTheUserAndMyShowsPhoneAndBalance() {
        // Creating the user on the server and then clearing the local user info gives a logged-out
        // app whose account already has a balance.
        val uid = login("13912345678")
        server.money.setBalance(uid, "12.34")
        users.cleanUserInfo()
        val tabs = open(MoneyTabActivity::class.java)
        val my = tabs.supportFragmentManager.fragments.filterIsInstance<MoneyMyFragment>().first()
        tap(my.requireView().findViewById(R.id.tv_user_name))
        // The dialog is looked up again on every call; !! throws if it is not showing.
        val dialog = { tabs.supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().first().dialog!! }
        waitUntil { tabs.supportFragmentManager.fragments.any { it is LoginDialogFragment } }
        // A number that fails the phone check is refused with a toast when the code is requested.
        dialog().findViewById<TextView>(R.id.et_phone).text = "2391234567"
        dialog().findViewById<View>(R.id.btn_auth).performClick()
        assertEquals("请输入正确手机号", toast())

        // loginInDialog types the phone and takes the code from the lambda; an empty code keeps
        // the login button disabled.
        loginInDialog(tabs, "13912345678") { "" }
        assertFalse(dialog().findViewById<View>(R.id.btn_login).isEnabled)
        assertEquals("请输入验证码", toast())
        loginInDialog(tabs, "13912345678") { "000000" }
        assertEquals("验证码错误", toast())
        assertFalse(users.isLogin())

        // With no code lambda the helper's own default code is used, and login succeeds.
        loginInDialog(tabs, "13912345678")
        waitUntil { my.requireView().findViewById<TextView>(R.id.tv_wallet_amount).text.toString() == "12.34" }
        assertEquals(uid, users.getUserId())
        assertTrue(users.getUserToken().isNotEmpty() && users.getSecret().isNotEmpty())
        // The phone is masked to the first three and last four digits.
        assertEquals("139****5678", my.requireView().findViewById<TextView>(R.id.tv_user_phone).text.toString())
        assertEquals("登录成功", toast())
        // A successful login dismisses the dialog.
        assertFalse(tabs.supportFragmentManager.fragments.any { it is LoginDialogFragment })
    }

    @Test
    fun failedLoginRequestLeavesTheUserLoggedOut() {
        val tabs = open(MoneyTabActivity::class.java)
        val my = tabs.supportFragmentManager.fragments.filterIsInstance<MoneyMyFragment>().first()
        tap(my.requireView().findViewById(R.id.tv_user_name))
        server.stop() // the network is down
        loginInDialog(tabs, "13912345678")
        // The login request cannot reach the server, so it fails with a toast; the user stays
        // logged out and the dialog stays open.
        waitUntil { toast() == "登录失败" }
        assertFalse(users.isLogin())
        assertTrue(tabs.supportFragmentManager.fragments.any { it is LoginDialogFragment })
    }
}
