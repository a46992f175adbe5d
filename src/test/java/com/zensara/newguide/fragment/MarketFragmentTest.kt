/*
 * Drives the second tab of the tab screen under Robolectric. It waits until the market list's data
 * is filled and checks the two product names in order. It then taps the second row and checks that
 * the detail screen it starts gets that product's id, its name and the entry value "market".
 */
package com.zensara.newguide.fragment

import androidx.recyclerview.widget.RecyclerView
import com.zensara.baselib.bean.ProductBean
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.activity.DetailActivity
import com.zensara.newguide.activity.TabActivity
import com.zensara.newguide.adapter.HomeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketFragmentTest : GuideTest() {

    @Test
    fun marketListsTheProductsAndOneOpensItsDetail() {
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get().laidOut()
        tabs.setTab(1)
        val market = tabs.supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
        val list = market.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val items = (list.adapter as HomeAdapter).data
        // The check reads the adapter's list again each round, so it passes once the main looper
        // has run whatever fills it.
        waitUntil { items.isNotEmpty() }
        // Only ProductBean rows are compared, so rows of other kinds in the list do not change the
        // expected names.
        assertEquals(listOf("速借", "易贷"), items.filterIsInstance<ProductBean>().map { it.name })
        // Lay out again so the new rows get view holders, since findViewHolderForAdapterPosition
        // gives null for a row that is not laid out and the !! would throw.
        tabs.laidOut()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = waitStarted(DetailActivity::class.java)
        // The three extras are joined with spaces, so id 5, name 易贷 and value market give "5 易贷
        // market"; a missing extra fails at the !!.
        assertEquals("5 易贷 market", listOf("productId", "productName", "mProEnterType").joinToString(" ") { detail.getStringExtra(it)!! })
    }
}
