/*
 * Runs a hall screen: four MoneyHallItemFragment pages in a ViewPager tied to a TabLayout with
 * custom tab views, plus a type filter panel that can be opened and closed. Type data arrives
 * through mViewModel.allType, is added to mTypeList and is drawn by MoneyTypeSelectedAdapter. That
 * adapter shares mTypeSelectedPosition with the click handlers here. showTriangle opens or closes
 * the panel by flipping mOpen, and showTriangleState then picks the arrow icon from mOpen and the
 * selection count. Confirming copies the chosen ids into the companion's selectedTypeId before
 * posting MSG_HALL_REFRESH, and that order matters to whoever handles the message.
 */
package com.mirora.dmh.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.MSG_HALL_REFRESH
import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyItemFragmentAdapter
import com.mirora.dmh.adapter.MoneyTypeSelectedAdapter
import com.mirora.dmh.base.BaseVmFragment
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.base.MessageBus
import com.mirora.dmh.bean.MoneyAllTypeBean
import com.mirora.dmh.utils.gone
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.setImageFromR
import com.mirora.dmh.utils.visible
import com.mirora.dmh.viewmodel.MoneyHallViewModel
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.money_fragment_hall.*
import org.jetbrains.anko.textColor

class MoneyHallFragment : BaseVmFragment<MoneyHallViewModel>() {

    /**
     * selectedTypeId sits in the companion, so every instance shares it and it outlives the
     * fragment; only getTypeId rewrites it, on confirm.
     */
    companion object {
        //选中的类型ID集合
        var selectedTypeId = ArrayList<Int>()
        /**
         * The title is stored under the key "title"; nothing in this class reads it back.
         */
        fun newInstance(title: String): MoneyHallFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = MoneyHallFragment()
            fragment.arguments = args
            return fragment
        }
    }

    //tabLayout名称
    private val mTitleList = listOf("综合", "最新", "价格", "人气")
    /**
     * Each tab callback and the setup loop overwrite this holder, so it only ever wraps the last
     * tab view touched and carries no lasting state.
     */
    private var mTabLayoutHolder: TabLayoutHolder? = null

    //类型列表
    private lateinit var mAdapter: MoneyTypeSelectedAdapter
    /**
     * True while cl_type is shown; only showTriangle flips it, so it must stay in step with that
     * panel's visibility.
     */
    private var mOpen: Boolean = false
    /**
     * The adapter holds this same list, so after adding items a notify call is all that is needed.
     */
    private val mTypeList = mutableListOf<MoneyAllTypeBean.DataBean>()

    override fun getLayoutResOrView(): Int {
        return R.layout.money_fragment_hall
    }

    override fun getClickView(): List<View> {
        // Uses view!!, so this must only be called once the fragment's view exists.
        return listOf(view!!.findViewById<ConstraintLayout>(R.id.ll_type_selected))
    }

    override fun initUi(savedInstanceState: Bundle?) {
        titleBar.setTitle("大厅")
        initViewPager()
        initTabLayout()
        initTypeRv()
    }

    override fun initData() {
        mViewModel.loadAllType()
    }

    override fun initViewModel() {
        mViewModel.allType.observe(this, Observer { liveBean ->
            liveBean?.apply {
                when (status) {
                    LiveBeanStatus.SUCCESS -> {
                        // Each success appends to the existing entries rather than replacing them,
                        // and data must be non-null here; selected positions index into this list.
                        mTypeList.addAll(value?.data!!)
                        mAdapter.notifyDataSetChanged()
                    }
                    // An error message is shown only when errorMsg is non-null; other statuses are
                    // ignored.
                    LiveBeanStatus.FAIL -> {
                        errorMsg?.let {
                            this@MoneyHallFragment.moneyToast(it)
                        }
                    }
                }
            }
        })
    }

    override fun onSingleClick(view: View) {
        when (view) {
            // Matches the clicked view against a fresh lookup of ll_type_selected.
            this.view!!.findViewById<ConstraintLayout>(R.id.ll_type_selected) -> {
                showTriangle()
            }
        }
    }

    /*==================================viewpager+tablatout===========================================*/

    //viewPager页面
    private val mFragmentList = ArrayList<MoneyHallItemFragment>()

    private fun initViewPager() {
        //4个页面
        for (i in mTitleList.indices) {
            // There is one page per title, so pages and tabs line up by index.
            mFragmentList.add(MoneyHallItemFragment())
        }
        // With this behaviour only the visible page reaches RESUMED, and the other pages stop at
        // STARTED.
        vp_hall.adapter = MoneyItemFragmentAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragmentList)
    }

    /*===================================tablayout======================================*/
    inner class TabLayoutHolder(tabView: View?) {
        val tvTab = tabView?.findViewById<TextView>(R.id.tv_tab_title)
    }

    /**
     * Holds adapter positions, not type ids; the adapter reads the same list to draw which items
     * are selected.
     */
    private var mTypeSelectedPosition = mutableListOf<Int>()
    private fun initTabLayout() {
        // setupWithViewPager builds the tabs from the pager, so the custom views below can only be
        // set after this call.
        tablayout_hall.setupWithViewPager(vp_hall)
        tablayout_hall.tabMode = TabLayout.MODE_FIXED
        //标签切换监听事件
        tablayout_hall.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Unselected style is 16sp, the unselected colour and no fake bold; selected style
                // is 18sp, bold and the selected colour.
                mTabLayoutHolder = TabLayoutHolder(tab?.customView)
                mTabLayoutHolder?.tvTab?.textSize = 16f
                mTabLayoutHolder?.tvTab?.textColor = ContextCompat.getColor(activity!!, R.color.money_tab_unselected)
                mTabLayoutHolder?.tvTab?.paint?.isFakeBoldText = false
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                //切换标签时收起类型选择
                if (view!!.findViewById<ConstraintLayout>(R.id.cl_type).visibility == View.VISIBLE) {
                    //收起
                    showTriangle()
                }
                mTabLayoutHolder = TabLayoutHolder(tab?.customView)
                mTabLayoutHolder?.tvTab?.textSize = 18f
                mTabLayoutHolder?.tvTab?.textColor = ContextCompat.getColor(activity!!, R.color.money_tab_selected)
                mTabLayoutHolder?.tvTab?.paint?.isFakeBoldText = true
            }
        })
        // The listener's styling works only on customView, so each tab needs its custom view and
        // title set here.
        for (i in mTitleList.indices) {
            tablayout_hall.getTabAt(i)?.setCustomView(R.layout.money_layout_item_tab)
            mTabLayoutHolder = TabLayoutHolder(tablayout_hall.getTabAt(i)?.customView)
            mTabLayoutHolder?.tvTab?.text = mTitleList[i]
        }
        // Tab 0 is already selected after setup, so selecting it directly would only reach the
        // empty onTabReselected. Moving to 1 and back to 0 fires onTabUnselected for 1 and
        // onTabSelected for 0, which gives tab 0 its selected style.
        setTabs(1)
        setTabs(0)
    }

    private fun setTabs(pst: Int) {
        // Skips the switch when the synthetic views are no longer available.
        if (vp_hall != null && tablayout_hall != null) {
            vp_hall.currentItem = pst
            tablayout_hall.getTabAt(pst)!!.select()
        }
    }

    /*=================================类型点选===========================================*/
    //初始化列表
    private fun initTypeRv() {
        mAdapter = MoneyTypeSelectedAdapter(R.layout.money_item_type_selecte, mTypeList, mTypeSelectedPosition)
        // Tapping toggles a position: with [2, 5] selected, tapping 2 leaves [5]. remove takes the
        // element here, not an index.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mTypeSelectedPosition.contains(position)) {
                mTypeSelectedPosition.remove(position)
            } else {
                mTypeSelectedPosition.add(position)
            }
            mAdapter.notifyDataSetChanged()
            // Updates only the icon so it shows whether anything is selected; the panel stays as
            // it is.
            showTriangleState()
        }
        // Shows types in a four-column grid.
        view!!.findViewById<RecyclerView>(R.id.rv_type).layoutManager = GridLayoutManager(activity, 4)
        view!!.findViewById<RecyclerView>(R.id.rv_type).adapter = mAdapter
        //重置按钮
        view!!.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Reset clears only the pending selection; selectedTypeId keeps the last confirmed ids
            // until OK is pressed.
            mTypeSelectedPosition.clear()
            mAdapter.notifyDataSetChanged()
            showTriangleState()
        }
        // Ids must be collected before the broadcast so receivers read the new filter, and the
        // panel closes afterwards.
        view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            //获取选中的ID
            getTypeId()
            //通知筛选
            notifyDataSetChanged()
            showTriangle()
        }
        // Tapping the empty area toggles the panel through showTriangle.
        view!!.findViewById<ConstraintLayout>(R.id.cl_empty).setOnClickListener {
            showTriangle()
        }
    }

    //获取点击位置对应的类型ID
    private fun getTypeId() {
        // Rebuilds the ids in tap order: positions [3, 0] give mTypeList[3].id then
        // mTypeList[0].id, each converted with toInt.
        selectedTypeId.clear()
        for (item in mTypeSelectedPosition) {
            selectedTypeId.add(mTypeList[item].id.toInt())
        }
    }

    //通知列表更新
    private fun notifyDataSetChanged() {
        // getTypeId runs before this post, so selectedTypeId is already filled when receivers of
        // MSG_HALL_REFRESH react.
        MessageBus.post(MSG_HALL_REFRESH, "")
    }

    /**
     * When open, it shows view_line and hides cl_type; when closed, it does the reverse. It then
     * flips mOpen and refreshes the icon.
     */
    private fun showTriangle() {
        if (mOpen) {
            view!!.findViewById<View>(R.id.view_line).visible()
            view!!.findViewById<ConstraintLayout>(R.id.cl_type).gone()
        } else {
            view!!.findViewById<View>(R.id.view_line).gone()
            view!!.findViewById<ConstraintLayout>(R.id.cl_type).visible()
        }
        mOpen = !mOpen
        showTriangleState()
    }

    // 设置三角形样式
    private fun showTriangleState() {
        // Picks one of four icons: open with a selection uses origin_triangle, open without uses
        // arrow_up, closed with a selection uses triangle_down, and closed without uses
        // arrow_down.
        if (mOpen) {
            if (mTypeSelectedPosition.size > 0) {
                view!!.findViewById<ImageView>(R.id.iv_triangle).setImageFromR(R.drawable.money_icon_origin_triangle)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_triangle).setImageFromR(R.drawable.money_ic_arrow_up)
            }
        } else {
            if (mTypeSelectedPosition.size > 0) {
                view!!.findViewById<ImageView>(R.id.iv_triangle).setImageFromR(R.drawable.money_icon_origin_triangle_down)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_triangle).setImageFromR(R.drawable.money_ic_arrow_down)
            }
        }
    }
}
