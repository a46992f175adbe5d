/*
 * Robolectric tests of appeals and arbitration on a rejected order. rejectedOrder has the test
 * server reject a submitted task 103 order, then opens it from the orders screen. appeal drives
 * the appeal screen from the detail's left button and hands the screen's result code back to the
 * detail. The tests check the 50-character cut, the toasts and the detail button moving to 申诉中 and
 * 仲裁中. They also check that an empty or repeated appeal leaves its screen open.
 */
package com.mirora.dmh.activity

import android.widget.EditText
import android.widget.TextView
import com.mirora.dmh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

@RunWith(RobolectricTestRunner::class)
class MoneyAppealActivityTest : AppTest() {

    /** A rejected order of task 103 for a logged-in user, opened from 不合格 in my orders. */
    private fun rejectedOrder(): Pair<String, MoneyTaskDetailActivity> {
        loginMoney()
        val orderId = enter("103")
        submit103(orderId)
        server.money.reviewOrder(orderId, false, "截图不清晰")
        val orders = openOrders(3)
        val failed = orders.fragmentList[3]
        // The wait holds until that list shows exactly this one order with status 不合格, so row 0 is
        // surely this order.
        waitUntil { failed.orderList.map { it.orderId to it.statusDesc } == listOf(orderId to "不合格") }
        failed.row(0).performClick()
        // The detail is built from the intent the orders screen started for a result, as a real
        // tap would open it.
        val detail = openDetail(shadowOf(orders).nextStartedActivityForResult.intent)
        waitUntil { detail.findViewById<TextView>(R.id.tv_button_left).text == "去申诉" }
        return orderId to detail
    }

    /** Taps 去申诉 / 去仲裁 in the detail, sends [text] from the appeal screen and returns there. */
    private fun appeal(detail: MoneyTaskDetailActivity, text: String): MoneyAppealActivity {
        tap(detail.findViewById(R.id.tv_button_left))
        val request = shadowOf(detail).nextStartedActivityForResult
        // The appeal screen is built from the exact intent the detail started, so it gets the
        // title and order id the detail chose.
        val screen = Robolectric.buildActivity(MoneyAppealActivity::class.java, request.intent).setup().get()
        screen.findViewById<EditText>(R.id.et_appeal_content).setText(text)
        tap(screen.findViewById(R.id.tv_submit))
        // The screen finishes only after a successful submit; receiveResult then delivers its
        // result code to the detail the way onActivityResult would.
        waitUntil { screen.isFinishing }
        shadowOf(detail).receiveResult(request.intent, shadowOf(screen).resultCode, null)
        return screen
    }

    @Test
    fun appealIsCutToFiftyCharsAndSentAsAnAppeal() {
        val (_, detail) = rejectedOrder()
        assertEquals("截图不清晰", detail.findViewById<TextView>(R.id.tv_submit_note).text.toString())
        val screen = appeal(detail, "截".repeat(60))
        // Sixty characters were typed but the field keeps 50, and the counter reads 50/50.
        assertEquals(50, screen.findViewById<EditText>(R.id.et_appeal_content).text.length)
        assertEquals("50/50", screen.findViewById<TextView>(R.id.tv_char_num).text.toString())
        assertEquals("我们已经收到您的申诉请求", toast())
        waitUntil { detail.button().text == "申诉中" }
    }

    @Test
    fun emptyOrRepeatedAppealsStayAndARefusedAppealGoesToArbitration() {
        val (orderId, detail) = rejectedOrder()
        val empty = Robolectric.buildActivity(MoneyAppealActivity::class.java, MoneyAppealActivity.createIntent(app, "申诉", orderId)).setup().get()
        // Text of spaces only is rejected like an empty field.
        empty.findViewById<EditText>(R.id.et_appeal_content).setText("   ")
        tap(empty.findViewById(R.id.tv_submit))
        assertEquals("请填写申诉理由再提交哦", toast())

        appeal(detail, "截图已按要求上传")
        waitUntil { detail.button().text == "申诉中" }
        // A second appeal on the order already under appeal is refused by the server, so the toast
        // appears and this screen stays open.
        empty.findViewById<EditText>(R.id.et_appeal_content).setText("再次申诉")
        tap(empty.findViewById(R.id.tv_submit))
        waitUntil { toast() == "当前订单不能申诉" }
        assertFalse(empty.isFinishing)

        // After the server refuses the complaint, a newly opened detail offers 去仲裁. The same
        // appeal flow then sends the request with the title 仲裁.
        server.money.resolveComplaint(orderId, false)
        val again = openDetail(MoneyTaskDetailActivity.createOrderIntent(app, orderId, "103"))
        waitUntil { again.findViewById<TextView>(R.id.tv_button_left).text == "去仲裁" }
        val arbitration = appeal(again, "请平台仲裁")
        assertEquals("仲裁", arbitration.intent.getStringExtra("title"))
        waitUntil { again.button().text == "仲裁中" }
        assertEquals("我们已经收到您的仲裁请求", toast())
    }
}
