package com.mirora.dmh.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyTaskDetailActivity
import com.mirora.dmh.activity.enter
import com.mirora.dmh.activity.later
import com.mirora.dmh.activity.loginMoney
import com.mirora.dmh.activity.toast
import com.mirora.dmh.adapter.MoneyHomeRecommendAdapter
import com.mirora.dmh.view.StatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

@RunWith(RobolectricTestRunner::class)
class MoneyHallFragmentTest : AppTest() {
    private lateinit var host: AppCompatActivity
    private lateinit var hall: MoneyHallFragment

    /** The hall as its newInstance offers it, in a bare activity. */
    private fun openHall() {
        MoneyHallFragment.selectedTypeId.clear() // the filter is static: a new hall starts unfiltered
        host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        hall = MoneyHallFragment.newInstance("大厅")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, hall).commitNow()
    }

    private fun page(i: Int) =
        hall.childFragmentManager.fragments.filterIsInstance<MoneyHallItemFragment>().firstOrNull { it.arguments?.getInt("fgPosition") == i }

    private fun MoneyHallItemFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_hall_item)

    private fun MoneyHallItemFragment.adapter() = list().adapter as MoneyHomeRecommendAdapter

    private fun rows(i: Int) = page(i)?.adapter()?.data?.map { it.id }

    private fun status(i: Int) = page(i)!!.requireView().findViewById<StatusView>(R.id.status_view).currentViewType

    /** Ticks the types at [positions] in the type panel and confirms. */
    private fun filter(vararg positions: Int) {
        val v = hall.requireView()
        v.findViewById<View>(R.id.ll_type_selected).performClick()
        settle()
        val types = v.findViewById<RecyclerView>(R.id.rv_type)
        v.findViewById<View>(R.id.tv_reset).performClick()
        positions.forEach {
            later(50) // each tap redraws the type grid
            types.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        }
        v.findViewById<View>(R.id.tv_ok).performClick()
        settle(400) // the panel's toggle ignores taps within 300 ms
    }

    @Test
    fun hallSortsAndFiltersTasksAndOpensTheDetail() {
        openHall()
        waitUntil { rows(0) == listOf("101", "102", "103") } // 综合; 104 has ended
        assertEquals(3, hall.requireView().findViewById<RecyclerView>(R.id.rv_type).adapter!!.itemCount)

        // 最新, 价格, 人气
        val tabs = hall.requireView().findViewById<TabLayout>(R.id.tablayout_hall)
        val sorted = listOf(listOf("102", "103", "101"), listOf("103", "101", "102"), listOf("102", "101", "103"))
        for (i in 1..3) {
            tabs.getTabAt(i)!!.select()
            waitUntil { rows(i) == sorted[i - 1] }
        }

        filter(0, 1) // APP体验 and 关注点赞: typeIds "[1,2]"
        waitUntil { rows(3) == listOf("102", "101") && rows(0) == listOf("101", "102") }

        page(3)!!.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(MoneyTaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals("101", next.getStringExtra("taskId"))

        // the open type panel folds when another tab is picked; the selector opens it again
        val panel = hall.requireView().findViewById<View>(R.id.cl_type)
        val selector = hall.requireView().findViewById<View>(R.id.ll_type_selected)
        selector.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        tabs.getTabAt(0)!!.select()
        assertEquals(View.GONE, panel.visibility)
        settle(400)
        selector.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
    }

    @Test
    fun emptyFirstPageShowsEmptyAndPagingEndsWithOneFooter() {
        // two users take task 102's last two places: 关注点赞 has no open task left
        loginMoney("13800000011"); enter("102")
        loginMoney("13800000012"); enter("102")
        server.money.publishCopies("101", 30) // 综合: 101, 103 and 30 copies, two pages of 30
        openHall()
        waitUntil { rows(0)?.size == 30 }
        val first = page(0)!!
        assertEquals(30, first.adapter().itemCount) // no footer before the last page

        first.list().scrollBy(0, 100_000) // to the end: load more
        waitUntil { rows(0)?.size == 32 }
        assertEquals(33, first.adapter().itemCount) // one footer under the last page

        filter(1) // 关注点赞 only: an empty first page is a failure without a message
        waitUntil { status(0) == StatusView.ViewType.EmptyView }
        assertNull(toast())

        filter() // nothing ticked: "[]" sends no type, every task is back on page 1 with no footer
        waitUntil { status(0) == StatusView.ViewType.ContentView && rows(0)?.size == 30 }
        assertEquals(30, first.adapter().itemCount)
    }
}
