/*
 * Exercises the my-orders screen and its tab fragments. Orders accepted through the API appear in
 * the waiting tab, newest first, and a popup on each row can give the order up or open submission.
 * A submit made in the task detail moves the order to the review tab once the result is handed
 * back. An approval on the stub server then shows the order in the finished tab. The file also
 * provides openOrders and row, which open the screen on a tab and reach a fragment's list rows.
 */
package com.mirora.dmh.activity

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mirora.dmh.R
import com.mirora.dmh.fragment.MoneyMyOrderFragment
import com.mirora.dmh.view.StatusView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import testsupport.AppTest

/**
 * The tab index selects the pager page. In these tests 1 shows waiting orders, 2 orders under
 * review ("审核中") and 4 finished ones ("已完成").
 */
internal fun openOrders(tab: Int): MoneyMyOrderActivity =
    Robolectric.buildActivity(MoneyMyOrderActivity::class.java, MoneyMyOrderActivity.createIntent(app, tab)).setup().get()

/**
 * Throws if row i has no bound view holder, so callers wait until the list holds that row.
 */
internal fun MoneyMyOrderFragment.row(i: Int) =
    requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView

@RunWith(RobolectricTestRunner::class)
class MoneyMyOrderActivityTest : AppTest() {

    /** Picks [item] in the action popup of the order at row [i]. */
    private fun MoneyMyOrderFragment.act(i: Int, item: Int) {
        row(i).findViewById<View>(R.id.tv_note).performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Idling lets the popup's list lay out its children; getChildAt(item) returns nothing
        // until then.
        settle()
        list.performItemClick(list.getChildAt(item), item, item.toLong())
    }

    @Test
    fun ordersAreGivenUpSubmittedAndFollowedThroughTheTabs() {
        loginMoney()
        val first = enter("101")
        val second = enter("103")
        val orders = openOrders(1)
        val waiting = orders.fragmentList[1]
        // The order for 103 was accepted last and heads the list.
        waitUntil { waiting.orderList.map { it.orderId } == listOf(second, first) }

        waiting.act(1, 0) // 放弃任务
        // Giving up removes the first order (row 1), leaving only the second.
        waitUntil { waiting.orderList.map { it.orderId } == listOf(second) }
        assertEquals("已放弃任务", toast())

        waiting.act(0, 1) // 提交验证
        val fromPopup = shadowOf(orders).nextStartedActivity
        // The popup's submit item starts the task detail with the order id, the task id and
        // ORDER_ENTER as its extras.
        assertEquals(listOf(second, "103", MoneyTaskDetailActivity.ORDER_ENTER),
            listOf("orderId", "taskId", "enterType").map { fromPopup.getStringExtra(it) })

        // the row opens the order's task detail; a submit there refreshes every tab on return
        later(1500) // once the give-up's refresh spinner has stopped (after 1 s)
        // The row click starts the detail for a result, so the orders screen can refresh its tabs
        // when the detail returns.
        waiting.row(0).performClick()
        val open = shadowOf(orders).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(MoneyTaskDetailActivity::class.java, open.intent).setup().get()
        // Step row 1 is task 103's text field, filled once the button shows "提交验证".
        waitUntil { detail.button().text == "提交验证" }
        (detail.step(1, R.id.et_step_info) as EditText).setText("13900000000")
        tap(detail.button())
        waitUntil { detail.button().text == "审核中" }
        detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Robolectric does not carry results between activities, so the detail's result code is
        // handed to the orders screen by hand.
        shadowOf(orders).receiveResult(open.intent, shadowOf(detail).resultCode, null)
        val review = orders.fragmentList[2]
        waitUntil { review.orderList.map { it.orderId to it.statusDesc } == listOf(second to "审核中") }
        // With its only order gone to review, the waiting tab falls back to its empty view.
        waitUntil { waiting.requireView().findViewById<StatusView>(R.id.status_view).currentViewType == StatusView.ViewType.EmptyView }

        // The stub approves the order with an empty reason.
        server.money.reviewOrder(second, true, "")
        val done = openOrders(4)
        assertEquals(4, done.findViewById<ViewPager>(R.id.viewpager).currentItem)
        waitUntil { done.fragmentList[4].orderList.map { it.orderId to it.statusDesc } == listOf(second to "已完成") }

        // a pending order drawn into a row that showed a finished one keeps its "• • •" button
        val third = enter("102")
        val all = openOrders(0).fragmentList[0]
        // Waiting for two or more orders with the new one first ensures that row 1 holds the
        // finished order.
        waitUntil { all.orderList.size > 1 && all.orderList[0].orderId == third }
        val rv = all.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val recycled = rv.findViewHolderForAdapterPosition(1)!!
        // Binding the finished order's holder to position 0, the pending order, mimics a recycled
        // row. The tv_note button hidden for the finished order must show again.
        rv.adapter!!.bindViewHolder(recycled, 0)
        assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.tv_note).visibility)
    }
}

