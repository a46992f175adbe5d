/*
 * Shows one guide image chosen by the "position" argument. Only the last page, position 2, shows
 * an action view. Tapping that view opens MoneyTabActivity and finishes the hosting activity.
 */
package com.mirora.dmh.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyTabActivity
import com.mirora.dmh.base.BaseFragment
import kotlinx.android.synthetic.main.money_fragment_splash.*

class SplashFragment : BaseFragment() {

    companion object {
        fun newInstance(position: Int): SplashFragment {
            val splashFragment = SplashFragment()
            val args = Bundle()
            args.putInt("position", position)
            splashFragment.arguments = args
            return splashFragment
        }
    }

    // 引导页图片
    private val resIds = intArrayOf(
        R.drawable.money_img_guide_1,
        R.drawable.money_img_guide_2,
        R.drawable.money_img_guide_3
    )

    override fun getLayoutResOrView(): Int {
        return R.layout.money_fragment_splash
    }

    override fun initUi(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // A missing key gives 0, and `!!` throws when there are no arguments. Position must be 0
        // to 2 to index resIds.
        val position = arguments?.getInt("position", 0)!!
        iv.setImageResource(resIds[position])
        // Only the third image gets the visible action view.
        if (position == 2) {
            tv_action.visibility = View.VISIBLE
        } else {
            tv_action.visibility = View.GONE
        }
    }

    override fun getClickView(): List<View> {
        // Registers tv_action as the view whose clicks reach onSingleClick.
        return listOf(tv_action)
    }

    override fun onSingleClick(view: View) {
        when (view) {
            tv_action -> {
                startActivity(Intent(activity, MoneyTabActivity::class.java))
                // Finishing the host means Back from the tab screen does not return to the guide.
                activity?.finish()
            }
        }
    }

}
