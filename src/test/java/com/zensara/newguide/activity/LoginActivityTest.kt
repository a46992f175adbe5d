/*
 * Covers the login screen in two ways: logging in as a step of applying from the detail screen,
 * and the checks that stop a bad phone, a missing code or a wrong code from logging in. Codes come
 * from the stub backend, and the tests read them back to type either the code that was issued or
 * one that cannot match.
 */
package com.zensara.newguide.activity

import android.widget.EditText
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.manager.UserInfoManager
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : GuideTest() {

    @Test
    fun applyWhileLoggedOutLogsInThenOpensTheApplyPage() {
        val detail = Robolectric.buildActivity(DetailActivity::class.java, DetailActivity.createIntent(app, "3", "速借", "home")).setup().get()
        detail.click(R.id.tv_action)
        // The started intent is used both to build the login screen and to hand its result back to
        // the detail screen below.
        val loginIntent = waitStarted(LoginActivity::class.java)
        val login = login("13800138000", loginIntent)
        assertEquals(153, shadowOf(login).resultCode)
        val user = UserInfoManager.getInstance()
        assertEquals("13800138000", user.userPhone)

        // The detail screen is handed the login's result code 153 by hand, and it then opens the
        // apply page.
        shadowOf(detail).receiveResult(loginIntent, 153, null)
        assertEquals("${server.url()}/h5/product.html?id=3", waitStarted(ProductWebActivity::class.java).getStringExtra("mUrl"))
        // The application is recorded on the stub backend under the user's id.
        assertEquals(setOf("3"), server.guide.applied[user.userId])
    }

    @Test
    fun loginRefusesABadPhoneAnEmptyOrWrongCode() {
        // A stored phone number is prefilled into the phone field on start.
        SPUtils.getInstance().put("oneKeyLoginPhone", "13800138000")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("13800138000", login.findViewById<EditText>(R.id.et_phone).text.toString())
        login.click(R.id.btn_login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_code, "000000")
        // A 10-digit number starting with 2 is refused before any code is requested.
        login.type(R.id.et_phone, "2380013800")
        login.click(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_phone, "13800138000")
        login.click(R.id.tv_get_code)
        waitUntil { server.guide.codeFor("13800138000") != null }
        // Types whichever of two codes differs from the one issued, so the code is sure to be
        // wrong.
        login.type(R.id.et_code, if (server.guide.codeFor("13800138000") == "000000") "000001" else "000000")
        login.click(R.id.btn_login)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserInfoManager.getInstance().isLogin)
        assertFalse(login.isFinishing)
    }
}
