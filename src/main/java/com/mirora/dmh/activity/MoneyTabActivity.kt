/*
 * Hosts the main screen: a bottom bar with two tabs linked to a ViewPager that shows one fragment
 * per tab. initUi first builds the bar items from three parallel arrays, then fills the fragment
 * list, then sets the pager adapter and binds the bar to it. Pressing back exits only when two
 * presses come less than a second apart.
 */
package com.mirora.dmh.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.chaychan.library.BottomBarItem
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseFragment
import com.mirora.dmh.base.BaseVmActivity
import com.mirora.dmh.fragment.MoneyHomeFragment
import com.mirora.dmh.fragment.MoneyMyFragment
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.viewmodel.MoneyTabViewModel
import kotlinx.android.synthetic.main.money_activity_main.*

/**
 * 主界面
 */
class MoneyTabActivity : BaseVmActivity<MoneyTabViewModel>() {
    //默认开启第一个tab
    private var mStartTab = 0

    // 切换时候的图片
    private val tabSelectRes =
        intArrayOf(R.drawable.money_ic_tab1_bright, R.drawable.money_ic_tab3_bright)

    // 切换时候的图片
    private val tabUnSelectRes =
        intArrayOf(R.drawable.money_ic_tab1_drak, R.drawable.money_ic_tab3_drak)

    // 底部tab文字
    private val tabTitles = arrayOf("首页", "我的")

    // The order must match tabTitles, because the pager page at index i is shown under tab i.
    private var mFragments = ArrayList<BaseFragment>()

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_main
    }

    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun initViewModel() {
    }

    @SuppressLint("CheckResult")
    override fun initUi(savedInstanceState: Bundle?) {
        initTab()
        initFragments()
        initSet()
    }

    //初始化tab
    private fun initTab() {
        // Index i reads tabUnSelectRes, tabSelectRes and tabTitles, so all three arrays must keep
        // the same length.
        for (i in tabTitles.indices) {
            val bottomBarItem = createBottomBarItem(i)
            bottomBar.addItem(bottomBarItem)
        }
        //默认预首页
        bottomBar.currentItem = mStartTab
        //重要：开启平滑滚动（这是一个延时切换效果）
        bottomBar.setSmoothScroll(true)
        // The icon of the newly selected item is scaled to 110 percent.
        bottomBar.setOnItemSelectedListener { bottomBarItem, _, _ ->
            bottomBarItem.imageView.animate().scaleX(1.1f).scaleY(1.1f)
                .start()
        }
    }

    private fun createBottomBarItem(i: Int): BottomBarItem {
        return BottomBarItem.Builder(this)
            .titleTextSize(12)
            .titleNormalColor(R.color.money_minor_text)
            .titleSelectedColor(R.color.money_type_selected)
            .marginTop(5)
            .itemPadding(5)
            .create(tabUnSelectRes[i], tabSelectRes[i], tabTitles[i])
    }

    private fun initFragments() {
        mFragments.add(MoneyHomeFragment())
        mFragments.add(MoneyMyFragment())
    }

    /**
     * 设置选中tab
     */
    fun setTab(position: Int) {
        // Changing the bar's current item also moves the linked pager.
        bottomBar.currentItem = position
    }

    private fun initSet() {
        vp_content.adapter = MyAdapter(supportFragmentManager)
        // The page limit is set to the tab count (2), so both fragments stay alive when the user
        // switches tabs.
        bottomBar.setViewPager(vp_content)
        //设置缓存临街fm页面个数
        vp_content.offscreenPageLimit = tabTitles.size
    }

    // Starts at 0, so the first back press only shows the toast.
    private var lastTime = 0L

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        // The gap is measured from the last press, whether that press exited or not. A press at 0
        // ms shows the toast and a press at 800 ms exits, while a press at 1500 ms shows the toast
        // again.
        if (now - lastTime < 1000) {
            super.onBackPressed()
        } else {
            moneyToast("再按一下退出")
        }
        lastTime = now
    }

    // The adapter returns the same fragment objects held in mFragments rather than creating new
    // ones.
    inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }

    override fun initData() {
    }

    override fun onSingleClick(view: View) {
    }
}
