/*
 * Shows a home screen with a white title bar and a pull-to-refresh list of part-time tasks loaded
 * by a POST request. initUi sets up the title bar, the list adapter, the refresh layout and a
 * footer view, and initData fills the list. Each pull-to-refresh runs the same request again.
 * Tapping a row opens the detail activity with the id taken from mData at that row's position.
 */
package com.mirora.dmh.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyPartTimeDetailActivity
import com.mirora.dmh.adapter.MoneyHomeRecommendAdapter
import com.mirora.dmh.base.BaseVmFragment
import com.mirora.dmh.bean.MoneyPartTimeJobBean
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.viewmodel.MoneyHomeTypeTaskViewModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MoneyHomeFragment : BaseVmFragment<MoneyHomeTypeTaskViewModel>() {


    private var mFastStartTaskId: String? = null
    /**
     * Handed to the adapter when it is built, and indexed by row position in the click handler.
     */
    private var mData: MutableList<MoneyPartTimeJobBean.DataBean> = mutableListOf()
    private var mAdapter: MoneyHomeRecommendAdapter? = null
    override fun getLayoutResOrView(): Int = R.layout.money_fragment_home

    override fun getClickView(): List<View> = emptyList()


    override fun initViewModel() {

    }


    override fun onSingleClick(view: View) {
    }


    companion object {
        /**
         * Stores the title in the arguments under the key "title".
         */
        fun newInstance(title: String) =
            MoneyHomeFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
    }

    /**
     * Every step calls requireView(), so this must run after the fragment's view exists.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        arguments = Bundle()
        val bar = requireView().findViewById<QMUITopBar>(R.id.titleBar)
        bar.setTitle("首页")
                .setTextColor(Color.parseColor("#333333"))
        bar.setBackgroundColor(Color.parseColor("#ffffff"))
        initRv()
        initRefreshLayout()
        initFootView()
    }

    /**
     * On success the adapter's rows are cleared before the new ones are added, so a refresh
     * replaces the list instead of appending to it. On failure the current rows stay and the error
     * message is shown in a toast.
     */
    override fun initData() {
        "/business-product/v1/wool/task/accept/ignoreSign/parttimeTasklist".moneyPost(
            MoneyPartTimeJobBean::class.java,
            successCallback = {
                mAdapter?.data?.clear()
                mAdapter?.data?.addAll(it.data)
                mAdapter?.notifyDataSetChanged()
            }, failCallback = {
                moneyToast(it.message)
            })
    }

    private fun initRv() {
        mAdapter = MoneyHomeRecommendAdapter(
            R.layout.money_item_home_recommend,
            mData
        )
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_to_make_money)
                .layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_to_make_money)
                .adapter = mAdapter
        // The position comes straight from the adapter and is used as an index into mData.
        mAdapter?.setOnItemClickListener { _, view, position ->
            MoneyPartTimeDetailActivity.start(activity!!, mData[position].id)
        }
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Load-more is turned off, so the empty onLoadMore below is never reached.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
                // Closes the refresh indicator after a 500 ms delay, whether or not the request
                // has returned yet.
                refreshLayout.finishRefresh(500)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }


    private var footerView:TextView? = null
    private fun initFootView() {
        // Builds a full-width, centred grey 14sp label with 20dp padding above and below. It uses
        // RecyclerView.LayoutParams so it can sit in the list as a footer row.
        footerView = TextView(activity!!).apply {
            setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20))
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            text = "我也是有底线的～"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#bbbbbb"))
        }
    }

    private fun showFootView(){
        // Existing footers are removed first, so calling this more than once never stacks several
        // footers.
        mAdapter?.removeAllFooterView()
        mAdapter?.addFooterView(footerView)
    }
}
