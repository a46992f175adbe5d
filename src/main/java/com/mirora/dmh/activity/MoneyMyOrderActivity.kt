/*
 * Shows a five-tab pager of order lists, one MoneyMyOrderFragment per status title, opening on the
 * tab whose index arrives in the launch intent. initUi reads that index, builds the fragments and
 * tabs, and wires the ViewPager adapter to the shared fragmentList. It then bolds and selects the
 * starting tab before registering the listener that bolds later selections. fragmentList is the
 * single store of pages: the adapter serves from it and onActivityResult refreshes every entry in
 * it.
 */
package com.mirora.dmh.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mirora.dmh.ACTIVITY_RESULT_CODE_11
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseVmActivity
import com.mirora.dmh.fragment.MoneyMyOrderFragment
import com.mirora.dmh.viewmodel.MoneyMyOrderViewModel
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * Description : 我的接单Activity
 */
class MoneyMyOrderActivity : BaseVmActivity<MoneyMyOrderViewModel>() {
    companion object {
        /**
         * mInitTab 根据此值显示第几个Tab
         */
        fun createIntent(context: Context, mInitTab: Int): Intent {
            // Callers pass the tab index under the "mInitTab" extra; for example 2 opens on "审核中".
            // Valid values are the indices of orderTitle.
            val intent = Intent(context, MoneyMyOrderActivity::class.java)
            intent.putExtra("mInitTab", mInitTab)

            return intent
        }
    }

    /**
     * Starting tab index; it stays 0 until initIntentParams runs, so it must be read before
     * initTab uses it.
     */
    private var mInitTab = 0

    /**
     * The order matters: each position is both the tab title and the index given to
     * MoneyMyOrderFragment.newInstance.
     */
    val orderTitle = listOf("全部", "待提交", "审核中", "不合格", "已完成")

    private fun initIntentParams() {
        // A missing extra falls back to the first tab.
        mInitTab = intent.getIntExtra("mInitTab", 0)  // mInitTab :根据此值显示第几个Tab
    }

    var fragmentList = ArrayList<MoneyMyOrderFragment>()   // 碎片集合

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_my_order
    }

    override fun initUi(savedInstanceState: Bundle?) {
        findViewById<QMUITopBar>(R.id.topbar).setTitle("我的接单")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // Must come before initTab, which bolds and selects the tab at mInitTab.
        initIntentParams()   //获取参数
        initTab()
    }

    override fun initData() {

    }

    /**
     * resultCode 为 17 时重新加载全部订单数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled results are dropped here, before super is reached.
        if (resultCode == RESULT_CANCELED) return
        // Any other result code is only passed on to super.
        if (resultCode == ACTIVITY_RESULT_CODE_11) {
            //全部fragment的重新加载
            for (fragment in fragmentList) {
                fragment.onRefresh()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 初始化Tab
     */
    private fun initTab() {
        //插入TabFragment放入集合中
        for (i in orderTitle.indices) {
            // The fragment at index i is what the adapter returns for page i.
            fragmentList.add(MoneyMyOrderFragment.newInstance(i))
            findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText(orderTitle[i]))
        }
        //设置Viewpager
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 5
        // The adapter reads fragmentList, so the list must be filled before this point.
        findViewById<ViewPager>(R.id.viewpager).adapter = MyFragmentAdapter(supportFragmentManager)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so tab styling is
        // done only after this call.
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        //“选择性”加粗
        setTabStyle(mInitTab)
        // The selection listener is not registered yet, so this select bolds nothing; setTabStyle
        // above does that for the first tab.
        setTab(mInitTab)

        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // toString drops any earlier span, so the title is rebuilt as plain text carrying
                // a single NORMAL span.
                val str = tab?.text.toString().trim()
                val spanStr = SpannableString(str)
                val span = StyleSpan(Typeface.NORMAL) //取消加粗
                spanStr.setSpan(span, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab?.text = spanStr
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val str = tab?.text.toString().trim()
                val spanStr = SpannableString(str)
                val span = StyleSpan(Typeface.BOLD) //加粗
                spanStr.setSpan(span, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab?.text = spanStr
            }

        })
    }

    /**
     * 设置Tab的“选择性”加粗
     */
    private fun setTabStyle(position: Int) {
        // getTabAt returns null for an out-of-range position, and the safe calls then leave every
        // tab unchanged.
        val tab = findViewById<TabLayout>(R.id.tablayout).getTabAt(position)
        val str = tab?.text.toString().trim()
        val spanStr = SpannableString(str)
        val span = StyleSpan(Typeface.BOLD) //加粗
        spanStr.setSpan(span, 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        //设置样式
        tab?.text = spanStr
    }

    /**
     * 控制Tab跳到指定位置
     *
     * @param i 跳到指定位置
     */
    private fun setTab(i: Int) {
        // If the layout lacks either view, the method returns without moving the pager or
        // selecting a tab.
        if (findViewById<ViewPager>(R.id.viewpager) == null || findViewById<TabLayout>(R.id.tablayout) == null) return

        findViewById<ViewPager>(R.id.viewpager).currentItem = i
        val tab = findViewById<TabLayout>(R.id.tablayout).getTabAt(i)
        // mInitTab must lie in 0..4. For any other value getTabAt returns null and this throws.
        tab!!.select()
    }

    /**
     * ViewPager 的 Fragment 适配器
     */
    inner class MyFragmentAdapter(fgManager: FragmentManager) : FragmentPagerAdapter(fgManager) {
        /**
         * Returns the instance held in fragmentList instead of building a new one.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return orderTitle[position]
        }

    }

    /**
     * Returns no views, and onSingleClick below has no body.
     */
    override fun getClickView(): List<View> {
        return listOf()
    }

    override fun onSingleClick(view: View) {

    }

}
