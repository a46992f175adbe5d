/*
 * Checks the home tab's list against the stub backend. The list should show its titles and
 * products in order. Banners open either a web page or a product, the recommend button opens a
 * product, and a network error shows a retry row. Each test sets tabs first, since home and row
 * lay out that screen so the list binds its rows. home waits on a condition over the adapter's
 * items, which by default is the presence of products. row lays the screen out again before
 * reading a holder, because a row has a holder only once it is bound.
 */
package com.zensara.newguide.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.youth.banner.Banner
import com.zensara.baselib.bean.EmptyBean
import com.zensara.baselib.bean.ListTitleBean
import com.zensara.baselib.bean.ProductBean
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.activity.DetailActivity
import com.zensara.newguide.activity.H5WebViewActivity
import com.zensara.newguide.activity.SplashActivity
import com.zensara.newguide.activity.TabActivity
import com.zensara.newguide.adapter.HomeAdapter
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import com.tencent.smtt.sdk.WebView as X5WebView

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : GuideTest() {

    private lateinit var tabs: TabActivity

    /** The home list once [loaded] holds for its items, laid out. */
    private fun home(loaded: (List<Any>) -> Boolean = { items -> items.any { it is ProductBean } }): RecyclerView {
        // The first layout measures the list; the layout after loading binds the rows that have
        // just arrived.
        tabs.laidOut()
        val home = tabs.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { loaded((list.adapter as HomeAdapter).data) }
        tabs.laidOut()
        return list
    }

    private fun RecyclerView.row(position: Int): View {
        tabs.laidOut()
        // A position left unbound after layout has no holder, and the call fails there.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun homeShowsTheServerContentAndBannersOpenTheirPages() {
        // With privacy already agreed, the splash goes straight to the tabs, and the intent it
        // starts is used to build the tab screen.
        SPUtils.getInstance().put("isAgreePrivacy", true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        tabs = Robolectric.buildActivity(TabActivity::class.java, waitStarted(TabActivity::class.java)).setup().get()
        val list = home()
        val items = (list.adapter as HomeAdapter).data
        assertEquals(listOf("热门推荐", "速借", "易贷"), items.mapNotNull { (it as? ListTitleBean)?.title ?: (it as? ProductBean)?.name })
        // The product row is found by name, since the title item comes first in the items.
        val second = items.indexOfFirst { it is ProductBean && it.name == "易贷" }
        assertEquals("5000", list.row(second).findViewById<TextView>(R.id.tv_loan_limit).text)

        val banners = list.row(0).findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        banners.getChildAt(1).performClick() // type 2: its page, the click recorded under the uv token
        val page = waitStarted(H5WebViewActivity::class.java)
        assertEquals("借款攻略 ${server.url()}/h5/guide.html", page.getStringExtra("title") + " " + page.getStringExtra("url"))
        val h5 = Robolectric.buildActivity(H5WebViewActivity::class.java, page).setup().get()
        assertEquals(page.getStringExtra("url"), shadowOf(h5.findViewById<X5WebView>(R.id.webView).view as android.webkit.WebView).lastLoadedUrl)
        assertEquals(listOf("2"), server.guide.uvTokens[SPUtils.getInstance().getString("uvToken")])
        banners.getChildAt(0).performClick() // type 1: a product not applied for
        // Opening a product banner passes the product id to the detail screen.
        assertEquals("3", waitStarted(DetailActivity::class.java).getStringExtra("productId"))

        list.row(second).performClick()
        val detail = waitStarted(DetailActivity::class.java)
        assertEquals("5 易贷 home", listOf("productId", "productName", "mProEnterType").joinToString(" ") { detail.getStringExtra(it)!! })
    }

    @Test
    fun recommendOpensTheFirstProductNotAppliedFor() {
        // Product 3 is marked applied on the stub backend, so recommend passes over it to product
        // 5.
        server.guide.applied[""] = mutableSetOf("3")
        tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        home().row(0).findViewById<View>(R.id.tv_recommend).performClick()
        val detail = waitStarted(DetailActivity::class.java)
        assertEquals("5 易贷 recommend", listOf("productId", "productName", "mProEnterType").joinToString(" ") { detail.getStringExtra(it)!! })
    }

    @Test
    fun networkErrorShowsRetryWhichReloads() {
        // The port is kept so the server can be brought back at the address the app already uses.
        val port = server.port
        server.stop()
        tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        // With the backend down, the list holds an empty item instead of products.
        val list = home { items -> items.any { it is EmptyBean } }
        val retry = list.row(0).findViewById<TextView>(R.id.btn_empty)
        assertEquals("再试一次", retry.text)
        server = StubServer(port).start()
        retry.performClick()
        // The retry loads from the restarted server again and ends with both products shown.
        waitUntil { (list.adapter as HomeAdapter).data.count { it is ProductBean } == 2 }
    }
}
