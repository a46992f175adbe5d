/*
 * Shows one page-by-page list of the user's taken orders for the type passed in the arguments,
 * loading pages through the view model into a RecyclerView inside a refresh layout.
 * Pull-to-refresh resets pageNo to 1 and load-more raises it, and both call getTaskList. The
 * taskList observer reads pageNo to decide whether the response replaces the list or is appended
 * to it. Tapping an item opens the order detail for a result. Tapping the note of a "待提交" item
 * opens a popup to give up or submit, and a successful give-up triggers an auto refresh from page
 * one.
 */
package com.mirora.dmh.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.mirora.dmh.ACTIVITY_REQUEST_CODE_11
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyTaskDetailActivity
import com.mirora.dmh.adapter.MoneyMyOrderAdapter
import com.mirora.dmh.base.BaseVmFragment
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.bean.OrderBean
import com.mirora.dmh.dialog.MoneyPopupDialog
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.view.StatusView
import com.mirora.dmh.viewmodel.MoneyMyOrderViewModel
import kotlinx.android.synthetic.main.money_fragment_my_order.*

/**
 * 赚钱-我的接单任务列表，按 type 分页加载
 */
class MoneyMyOrderFragment : BaseVmFragment<MoneyMyOrderViewModel>() {

    companion object {
        fun newInstance(type: Int): MoneyMyOrderFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = MoneyMyOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Handed to the adapter in initUi, then changed in place by the taskList observer, with
    // notifyDataSetChanged after each change.
    var orderList: MutableList<OrderBean.DataBean.ListBean> = mutableListOf()
    var adapter: MoneyMyOrderAdapter? = null
    // Set before each request and read back by the taskList observer to tell the first page from
    // later ones.
    var pageNo = 1
    var pageSize = 100
    // Holds the default of 1 only until initData reads the "type" argument.
    var type = 1

    override fun getLayoutResOrView(): Int {
        return R.layout.money_fragment_my_order
    }

    override fun initUi(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = MoneyMyOrderAdapter(orderList)
        recyclerView.adapter = adapter
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        initListener()
    }

    private fun initListener() {
        // The click position indexes orderList directly, so the list and the adapter must stay in
        // step.
        adapter!!.setOnItemClickListener { _, _, position ->
            startActivityForResult(
                MoneyTaskDetailActivity.createOrderIntent(
                    activity as Context,
                    orderList[position].orderId,
                    orderList[position].id
                ), ACTIVITY_REQUEST_CODE_11
            )
        }
        adapter!!.setOnItemChildClickListener { _, view, orderPosition ->
            when (view.id) {
                R.id.tv_note -> {
                    // Note taps on items with any other status do nothing.
                    if (orderList[orderPosition].statusDesc == "待提交") {
                        // 待提交
                        showPopupDialog(view, orderPosition)
                    }
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            // Reset before the request so the observer clears the list when the response arrives.
            pageNo = 1
            mViewModel.getTaskList(type, pageNo, pageSize)
        }
        refreshLayout.setOnLoadMoreListener {
            pageNo += 1
            mViewModel.getTaskList(type, pageNo, pageSize)
        }
    }

    /**
     * 订单操作气泡弹窗
     */
    private fun showPopupDialog(v: View, orderPosition: Int) {
        // These labels are also the values matched in the click callback, so renaming one means
        // changing its when branch too.
        val popupMenuList: List<String> = listOf<String>("放弃任务", "提交验证")
        val popupDialog = MoneyPopupDialog()
        popupDialog.showPopupDialog(
            activity as Context,
            v,
            0,
            popupMenuList
        ) { popupView, _, pos, _ ->
            when (popupMenuList[pos]) {
                // 放弃任务
                "放弃任务" -> {
                    // The outcome comes back through the taskGiveUpResult observer, which
                    // refreshes the list on success.
                    mViewModel.taskGiveUp(orderList[orderPosition].orderId)
                    popupView.dismiss()
                }
                // 提交验证
                "提交验证" -> {
                    // Unlike the item click, this starts the detail screen without a request code.
                    startActivity(
                        MoneyTaskDetailActivity.createOrderIntent(
                            activity as Context,
                            orderList[orderPosition].orderId,
                            orderList[orderPosition].id
                        )
                    )
                    popupView.dismiss()
                }
            }
        }
    }

    override fun initData() {
        // newInstance always sets "type"; `!!` throws if the fragment has no arguments.
        type = arguments!!.getInt("type")
        mViewModel.getTaskList(type, pageNo, pageSize)
    }

    override fun initViewModel() {
        super.initViewModel()
        mViewModel.taskList.observe(this, Observer {
            when (it?.status) {
                LiveBeanStatus.SUCCESS -> {
                    // Both finish calls run, with a 1000 ms delay, whichever gesture started the
                    // request.
                    refreshLayout.finishRefresh(1000)
                    refreshLayout.finishLoadMore(1000)
                    if (pageNo == 1) {
                        // 第一页
                        if (it.value?.data?.list == null) {
                            // A null list on the first page throws instead of showing the empty
                            // view.
                            throw NullPointerException()
                        }
                        // The first page replaces the list, whether or not it holds orders
                        orderList.clear()
                        if (it.value?.data?.list?.size == 0) {
                            status_view.showView(StatusView.ViewType.EmptyView)
                            status_view.setDefaultEmptyText("无接单任务\n快去做任务吧~")
                        } else {
                            // 有数据
                            status_view.showView(StatusView.ViewType.ContentView)
                        }
                    } else {
                        // 非第一页，第2,3,4...页
                        if ((it.value?.data?.pages?.toInt() ?: 0) <= pageNo) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        // 有数据则展示数据
                        status_view.showView(StatusView.ViewType.ContentView)
                    }
                    // Runs for every successful page. On page one the list was cleared just above,
                    // so the response replaces the old rows.
                    orderList.addAll(it.value?.data?.list ?: throw NullPointerException())
                    adapter?.notifyDataSetChanged()
                }
                LiveBeanStatus.FAIL -> {
                    refreshLayout.finishRefresh(1000)
                    refreshLayout.finishLoadMore(1000)
                    status_view.showView(StatusView.ViewType.ErrorView)
                    // Retry calls initData, which requests the current pageNo; pageNo is not reset
                    // to 1 here.
                    status_view.setDefaultErrorTryAgainClickCallBack {
                        initData()
                    }
                }
                else -> {}
            }
        })
        mViewModel.taskGiveUpResult.observe(this, Observer {
            if (it != null) {
                // Only code 200 counts as success; any other code shows the server's error text.
                if (it.code == 200) {
                    moneyToast("已放弃任务")
                    // autoRefresh goes through the refresh listener, which resets pageNo to 1.
                    refreshLayout.autoRefresh()
                } else {
                    moneyToast(it.error_txt)
                }
            }
        })
    }

    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun onSingleClick(view: View) {

    }

    // Takes the same path as pull-to-refresh, reloading from page one.
    fun onRefresh() {
        refreshLayout.autoRefresh()
    }

}
