/*
 * Covers the task-list screen started for a tag. It pages through the list's adapter and makes a
 * load-more fail by stopping the stub server. It then checks the footer that follows the last page
 * and the row click that starts the task detail. A second test calls the view model's fast-start
 * lookup directly and reads its outcome from the status of fastStartTaskId: it succeeds while a
 * task is still free and fails once the user has entered all three tasks.
 */
package com.mirora.dmh.activity

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyHomeRecommendAdapter
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.view.StatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testsupport.AppTest

@RunWith(RobolectricTestRunner::class)
class MoneyHomeTypeTaskActivityTest : AppTest() {

    /**
     * Starts the screen the way the app does: startActivity is called from a plain host activity,
     * and the intent it recorded is then built. The extras therefore come from startActivity
     * itself and not from the test.
     */
    private fun open(tag: String): MoneyHomeTypeTaskActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MoneyHomeTypeTaskActivity.startActivity(host, tag, MoneyHomeTypeTaskActivity.HIGH_BOUNTY)
        return Robolectric.buildActivity(MoneyHomeTypeTaskActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun tagListLoadsPageByPageAndOpensTheDetail() {
        server.money.publishCopies("103", 30) // tag "4": 101, 103 and the copies, 32 tasks in two pages of 30
        val screen = open("4")
        val list = screen.findViewById<RecyclerView>(R.id.rv_task_type)
        val adapter = list.adapter as MoneyHomeRecommendAdapter
        // The first page holds 30 of the 32 tasks, so the wait is on the adapter's data and not
        // its item count.
        waitUntil { adapter.data.size == 30 }
        assertEquals(listOf("101", "103"), adapter.data.take(2).map { it.id })
        assertEquals(30, adapter.itemCount) // no footer before the last page
        val status = screen.findViewById<StatusView>(R.id.status_view)

        server.stop() // a load-more that fails keeps the rows, and the next one asks for the same page
        list.scrollBy(0, 100_000)
        waitUntil { toast() != null }
        // A failed load-more is reported by a toast; the 30 rows stay and the status view stays on
        // its content.
        assertEquals(30, adapter.data.size)
        assertEquals(StatusView.ViewType.ContentView, status.currentViewType)
        // A fresh stub server replaces the stopped one, and the copies are published again on it
        // so that the same 32 tasks exist.
        server = StubServer(0).start().useForApp()
        server.money.publishCopies("103", 30)
        // Scrolling up first lets the next scroll down reach the end again, which triggers the
        // retried load-more.
        list.scrollBy(0, -100_000)
        list.scrollBy(0, 100_000) // to the end: load more
        waitUntil { adapter.data.size == 32 }
        // 32 data rows plus one footer give 33 items.
        assertEquals(33, adapter.itemCount) // the footer under the last page

        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 holds task 103, following the 101-then-103 order checked above.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MoneyTaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals("103", next.getStringExtra("taskId"))

        status.setContentView(R.layout.money_item_home_recommend) // a new content while the content shows: shown at once
        assertSame(status.contentView, (status.currentView as ViewGroup).getChildAt(0))
    }

    @Test
    fun fastStartFindsATaskUntilTheUserHoldsThemAll() {
        loginMoney()
        val screen = open("1")
        // The lookup is invoked directly, and its outcome is read from the LiveBeanStatus of
        // fastStartTaskId.
        screen.mViewModel.getFastStartData()
        waitUntil { screen.mViewModel.fastStartTaskId.value?.status == LiveBeanStatus.SUCCESS }
        // After tasks 101, 102 and 103 are all entered, the same lookup must fail with the
        // "暂无可做的任务" message.
        listOf("101", "102", "103").forEach { enter(it) }
        screen.mViewModel.getFastStartData()
        waitUntil { screen.mViewModel.fastStartTaskId.value?.status == LiveBeanStatus.FAIL }
        assertEquals("暂无可做的任务", screen.mViewModel.fastStartTaskId.value?.errorMsg)
    }
}
