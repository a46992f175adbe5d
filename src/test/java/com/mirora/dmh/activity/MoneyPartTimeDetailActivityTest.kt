/*
 * Walks a part-time job's detail page from logged out to signed up. Before sign-up, copying the
 * contact is refused with a toast, and the sign-up action asks for a login in a dialog. On a
 * second visit the action is disabled and the copy puts the contact on the clipboard. A page
 * opened before a sign-up made by another path reports the refusal when its action is tapped.
 */
package com.mirora.dmh.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.sunfusheng.marqueeview.MarqueeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyPartTimeDetailActivityTest : MoneyTestSupport() {

    /**
     * Waits until the task name is filled, so callers always read a loaded page.
     */
    private fun detail(id: String) = open(MoneyPartTimeDetailActivity::class.java,
        Intent(app, MoneyPartTimeDetailActivity::class.java).putExtra("id", id)).also { a ->
        waitUntil { a.findViewById<TextView>(R.id.tv_task_name).text.isNotEmpty() }
    }

    @Test
    fun signUpAsksToLogInFirstThenTheContactCanBeCopied() {
        val page = detail("201")
        assertEquals("线上打字员", page.findViewById<TextView>(R.id.tv_task_name).text.toString())
        assertEquals("36人已报名", page.findViewById<TextView>(R.id.tv_register_number).text.toString())
        val marquee = page.findViewById<MarqueeView>(R.id.marqueeView)
        // The marquee is expected to hold two children, and the assertion reads the second one.
        waitUntil { marquee.childCount == 2 }
        assertEquals("186****3321已累计支付宝提现12.50元", (marquee.getChildAt(1) as TextView).text.toString())
        page.findViewById<TextView>(R.id.tv_copy).performClick()
        assertEquals("请先报名！", toast())

        tap(page.findViewById(R.id.tv_action))
        // The tap opened a login dialog; after the login completes, the sign-up goes through and
        // the page finishes.
        loginInDialog(page)
        waitUntil { page.isFinishing }
        assertEquals("报名成功！！！稍后会有客服联系您", toast())
        assertTrue(users.isLogin())

        val again = detail("201")
        val action = again.findViewById<TextView>(R.id.tv_action)
        // Once signed up, the main action becomes a disabled prompt and only the copy button stays
        // active.
        assertEquals("请添加商家联系方式", action.text.toString())
        assertFalse(action.isEnabled)
        again.findViewById<TextView>(R.id.tv_copy).performClick()
        assertEquals("复制成功！", toast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("stub_wechat01", clip.getItemAt(0).text.toString())

        val stale = detail("202") // signed up elsewhere after the page opened: the refusal is shown
        // The sign-up happens after the page loaded, so the page still offers the action and the
        // server's refusal is what the test sees.
        moneySignUp("202")
        tap(stale.findViewById(R.id.tv_action))
        waitUntil { stale.isFinishing }
        assertEquals("您已报名该兼职", toast())
    }
}
