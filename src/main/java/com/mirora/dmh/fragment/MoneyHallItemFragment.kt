/*
 * Shows a paged list of hall tasks in a RecyclerView, with pull-to-refresh and load-more.
 * refreshAllData sets the page number and asks the view model for that page. The taskList observer
 * then replaces the rows on page 1 or appends them otherwise, stores the page count, updates the
 * footer and ends both refresh animations. mCurrentPageNo is shared between the request and the
 * observer, so the observer always works on the page that was last requested. Without a network,
 * an error view with a retry callback is shown instead.
 */
package com.mirora.dmh.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.MSG_HALL_REFRESH
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyTaskDetailActivity
import com.mirora.dmh.adapter.MoneyHomeRecommendAdapter
import com.mirora.dmh.base.BaseVmFragment
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.networkConnected
import com.mirora.dmh.view.StatusView
import com.mirora.dmh.viewmodel.MoneyHallItemViewModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.money_fragment_hall_item.*

class MoneyHallItemFragment : BaseVmFragment<MoneyHallItemViewModel>() {
    // The toast appears only from the second offline attempt in a row; the first offline call just
    // sets this flag, and any call made while connected clears it.
    var showNetErrorTip = false        //网络异常提示
    private var footerView: TextView? = null
    private var mPosition = 0
    // Starts at 0 so that the first non-refresh call, from initData, increments it to page 1.
    private var mCurrentPageNo = 0
    private var mPageSize = 30
    // Total page count from the last successful response; load-more stops once mCurrentPageNo
    // reaches it.
    private var mPages = 1
    // The item click handler reads task ids from this list by adapter position.
    private var mData: MutableList<MoneyHallTaskListBean.DataBean.ListBean> = mutableListOf()
    private var mAdapter: MoneyHomeRecommendAdapter? = null

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_fragment_hall_item
    }

    override fun initUi(savedInstanceState: Bundle?) {
        initRv()
        initRefreshLayout()
        initFootView()
    }

    override fun initData() {
        // Each request sends this value as mPosition + 1, so position 0 is sent as "1".
        mPosition = arguments!!.getInt(FG_POSITION, 0)
        refreshAllData()
    }

    override fun initViewModel() {
        mViewModel.taskList.observe(this, Observer { t ->
            t ?: return@Observer
            when (t.status) {
                LiveBeanStatus.SUCCESS -> {
                    status_view.showView(StatusView.ViewType.ContentView)
                    val bean = t.value!!
                    mPages = bean.data.pages.toInt()
                    // Page 1 means a refresh or the first load, so old rows are dropped before the
                    // new ones are added.
                    if (mCurrentPageNo == 1) {
                        mAdapter?.data?.clear()
                    }
                    mAdapter?.data?.addAll(bean.data.list)

                    // Runs after mPages is updated, so the footer check compares against the new
                    // page count.
                    showFootView()
                    mAdapter?.notifyDataSetChanged()
                }

                LiveBeanStatus.FAIL -> {
                    // A failed load-more keeps the rows shown and asks for the same page next time
                    if (mCurrentPageNo > 1) {
                        mCurrentPageNo--
                    } else {
                        status_view.showView(StatusView.ViewType.EmptyView)
                        status_view.setDefaultEmptyText("无数据")
                    }
                    t.errorMsg?.let {
                        moneyToast(it)
                    }
                }
            }
            // Both finish calls run for every status, because this one observer serves
            // pull-to-refresh and load-more alike.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        })
    }

    private fun initRv() {
        mAdapter = MoneyHomeRecommendAdapter(R.layout.money_item_home_recommend, mData)
        rv_hall_item.layoutManager = LinearLayoutManager(activity)
        rv_hall_item.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            startActivity(
                MoneyTaskDetailActivity.createTaskIntent(
                    activity as Context,
                    mData[position].id
                )
            )
        }
    }

    override fun getClickView(): List<View> {
        return listOf()
    }

    override fun onSingleClick(view: View) {

    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with page 2 of 3 shown, page 3 is requested; with page 3 of 3
                // shown, no request is made and the footer state is set instead.
                if (mCurrentPageNo < mPages) {
                    refreshAllData()
                } else {
                    refreshLayout.setNoMoreData(true)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is enabled again here because showFootView turns it off on the last
                // page.
                refreshLayout.setEnableRefresh(true)
                refreshLayout.setEnableLoadMore(true)
                mCurrentPageNo = 1
                refreshAllData(true)
            }
        })
    }

    override fun onMessageBus(event: Any?, code: Int) {
        super.onMessageBus(event, code)
        // MSG_HALL_REFRESH reloads this tab from page 1.
        if (code == MSG_HALL_REFRESH) {
            refreshAllData(true)
        }
    }

    private fun refreshAllData(refresh: Boolean = false) {
        if (activity.networkConnected()) {
            showNetErrorTip = false

            if (refresh) {
                mCurrentPageNo = 1
            } else {
                // The page is advanced before the request; if it fails on a page above 1, the
                // observer steps it back.
                mCurrentPageNo++
            }
            mViewModel.getHallTaskList(
                MoneyHallFragment.selectedTypeId,
                (mPosition + 1).toString(),
                mCurrentPageNo.toString(),
                mPageSize.toString()
            )
        } else {
            if (showNetErrorTip) {
                moneyToast("网络异常，请检查当前网络环境")
            }
            showNetErrorTip = true
            // Offline calls never reach the observer, so the animations are ended here instead.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            status_view.showView(StatusView.ViewType.ErrorView)
            status_view.setDefaultEmptyText("哎呀，找不到网路了")
            // Retry runs without refresh, so it advances the page; after an offline start the page
            // is still 0, so the retry loads page 1.
            status_view.setDefaultErrorTryAgainClickCallBack {
                refreshAllData()
            }
        }
    }

    private fun initFootView() {
        footerView = TextView(activity!!)
        footerView!!.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20))
        footerView!!.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        footerView!!.gravity = Gravity.CENTER
        footerView!!.text = "我也是有底线的～"
        footerView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        footerView!!.setTextColor(Color.parseColor("#bbbbbb"))
    }

    private fun showFootView() {
        // The check is for equality, so an empty result with mPages 0 on page 1 removes the footer
        // and leaves load-more enabled.
        if (mCurrentPageNo == mPages) {
            mAdapter?.removeAllFooterView()
            // Footers are removed before one is added, so repeated last-page loads never stack
            // footers.
            mAdapter?.addFooterView(footerView)
            refreshLayout.setNoMoreData(true)
            refreshLayout.setEnableLoadMore(false)
        } else {
            mAdapter?.removeAllFooterView()
        }
    }

    companion object {
        const val FG_POSITION = "fgPosition"
    }
}
