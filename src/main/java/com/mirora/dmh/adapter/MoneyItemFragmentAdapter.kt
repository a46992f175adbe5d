/*
 * Serves a fixed list of hall item fragments as ViewPager pages, one page per list entry. It gives
 * each fragment its page index as an argument when the pager asks for that page.
 */
package com.mirora.dmh.adapter

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mirora.dmh.fragment.MoneyHallItemFragment

import java.util.ArrayList

class MoneyItemFragmentAdapter : FragmentPagerAdapter {
    private val fgList: ArrayList<MoneyHallItemFragment>

    /**
     * Because behavior has a default but fgList comes after it, callers that leave out behavior
     * must pass fgList by name.
     */
    constructor(
        fgManager: FragmentManager,
        behavior: Int = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
        fgList: ArrayList<MoneyHallItemFragment>,
    ) : super(fgManager, behavior) {
        this.fgList = fgList
    }

    // Pages are never destroyed, so their fragments stay attached
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    override fun getItem(position: Int): Fragment {
        var f: Fragment = fgList[position]

        val bundle = Bundle()
        bundle.putInt("fgPosition", position)
        f.arguments = bundle
        return f
    }

    override fun getCount(): Int {
        return fgList.size
    }


}
