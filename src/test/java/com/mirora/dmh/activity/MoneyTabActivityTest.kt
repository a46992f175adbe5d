/*
 * Checks the tab activity. It has two bottom tabs backed by the home and my fragments, and a back
 * press that exits only when pressed a second time within about a second. The home list of
 * part-time jobs updates its sign-up counts on refresh, and its rows start the job detail.
 */
package com.mirora.dmh.activity

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chaychan.library.BottomBarLayout
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.fragment.MoneyHomeFragment
import com.mirora.dmh.fragment.MoneyMyFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyTabActivityTest : MoneyTestSupport() {

    @Test
    fun homeAndMyTabsAndBackTwiceWithinASecondExits() {
        val tabs = open(MoneyTabActivity::class.java)
        assertEquals(2, tabs.findViewById<BottomBarLayout>(R.id.bottomBar).childCount)
        val pager = tabs.findViewById<ViewPager>(R.id.vp_content)
        // instantiateItem returns the fragment that the pager holds for each page, 0 for home and
        // 1 for my.
        assertTrue(pager.adapter!!.instantiateItem(pager, 0) is MoneyHomeFragment)
        assertTrue(pager.adapter!!.instantiateItem(pager, 1) is MoneyMyFragment)
        val again = open(MoneyTabActivity::class.java) // its classes loaded: opens well within a second
        again.onBackPressed() // the first press only warns
        assertEquals("再按一下退出", toast())
        assertFalse(again.isFinishing)
        Thread.sleep(1100) // too slow: only the toast again
        again.onBackPressed()
        assertFalse(again.isFinishing)
        // This press follows the previous one at once, so it finishes the activity.
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun homeListsPartTimeJobsRefreshesAndOpensOne() {
        val tabs = open(MoneyTabActivity::class.java)
        val rv = tabs.findViewById<RecyclerView>(R.id.rv_recommend_to_make_money)
        // Two jobs are listed; the row checks below show 201 first and 202 second.
        waitUntil { rv.adapter!!.itemCount == 2 }
        val first = row(rv, 0)
        assertEquals("线上打字员", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("36人已报名", first.findViewById<TextView>(R.id.tv_earned).text.toString())

        login() // another user signs up: a pull shows the new count
        moneySignUp("201")
        // autoRefresh triggers the same reload that a pull does.
        tabs.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // One more sign-up raises the count from 36 to 37.
        waitUntil { row(rv, 0).findViewById<TextView>(R.id.tv_earned).text.toString() == "37人已报名" }

        row(rv, 1).performClick()
        val next = shadowOf(tabs).nextStartedActivity
        assertEquals(MoneyPartTimeDetailActivity::class.java.name, next.component!!.className)
        assertEquals("202", next.getStringExtra("id"))
    }
}
