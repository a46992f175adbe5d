/*
 * Onboarding screen that shows three swipeable pages, each a SplashFragment built from its page
 * index. The status bar is made translucent with light-mode icons so the pages draw beneath it.
 * Nothing on this screen is registered for clicks, and initData and onSingleClick do nothing.
 */
package com.mirora.dmh.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.fragment.SplashFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.money_activity_guide.*

/**
 * 新手引导页面
 *
 */
class MoneyGuideActivity : BaseActivity() {
    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_guide
    }

    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun initUi(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        viewPager.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // The pager adapter asks for a fragment only when it has none for that
                    // position yet, passing index 0, 1 or 2.
                    return SplashFragment.newInstance(position)
                }

                override fun getCount(): Int {
                    // Fixing the count at 3 limits positions to 0 through 2.
                    return 3
                }
            }

    }

    override fun initData() {
    }

    override fun onSingleClick(view: View) {
    }
}
