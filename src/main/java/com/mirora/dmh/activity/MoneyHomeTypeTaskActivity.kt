/*
 * Shows one category of hall tasks as a paged list with pull-to-refresh and load-more, opened
 * through startActivity with a tag and a title. The tag picks what the view model loads, and the
 * title labels the top bar. getData asks the view model for page mCurrentPageNo, and the taskList
 * observer fills or extends the adapter. The refresh callbacks and the failure branch move
 * mCurrentPageNo, while mPages comes from each successful response. When the last page is shown, a
 * footer appears and load-more is switched off until the next pull-to-refresh.
 */
package com.mirora.dmh.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyHomeRecommendAdapter
import com.mirora.dmh.base.BaseVmActivity
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.networkConnected
import com.mirora.dmh.view.StatusView
import com.mirora.dmh.viewmodel.MoneyHomeTypeTaskViewModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.jetbrains.anko.internals.AnkoInternals

class MoneyHomeTypeTaskActivity : BaseVmActivity<MoneyHomeTypeTaskViewModel>() {
    /**
     * Built once in initFootView and attached by showFootView only while the last page is on
     * screen.
     */
    private var footerView: TextView? = null
    private var mAdapter: MoneyHomeRecommendAdapter? = null
    /**
     * False after any online request; true after an offline attempt, so only repeated offline
     * attempts show the network toast.
     */
    var showNetErrorTip = false
    /**
     * Replaced in initUi by the required intent extra, so this default only holds until then.
     */
    private var mTitle = NOVICE_TASK
    private var mTag = "1"

    /**
     * Page to request next, starting at 1; load-more raises it and pull-to-refresh resets it.
     */
    private var mCurrentPageNo = 1
    private var mPageSize = 30
    /**
     * Total page count from the last successful response; it caps load-more and marks when the
     * footer appears.
     */
    private var mPages = 1
    private var mData = mutableListOf<MoneyHallTaskListBean.DataBean.ListBean>()


    companion object {
        // Puts both values under TITLE and TAG, the keys initIntentParams reads back with !!, so
        // callers must pass both.
        fun startActivity(context: Activity, tag: String, title: String) {
            AnkoInternals.internalStartActivity(
                context,
                MoneyHomeTypeTaskActivity::class.java,
                arrayOf(
                    TAG to tag,
                    TITLE to title
                )
            )
        }

        const val RECOMMEND = "热门推荐"
        const val HIGH_BOUNTY = "高额赏金"
        const val NOVICE_TASK = "新手任务"
        const val ORDINARY_TASK = "普通任务"

        const val TITLE = "title"
        const val TAG = "tag"

    }

    override fun getLayoutResOrView() = R.layout.money_activity_money_home_type_task

    override fun initUi(savedInstanceState: Bundle?) {
        // Must run first, since the top bar below uses mTitle and every later getData call uses
        // mTag.
        initIntentParams()
        findViewById<QMUITopBar>(R.id.titleBar).setTitle(mTitle).setTextColor(Color.WHITE)
        findViewById<QMUITopBar>(R.id.titleBar).setBackgroundColor(Color.parseColor("#202A5E"))
        findViewById<QMUITopBar>(R.id.titleBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        initRv()
        initRefreshLayout()
        initFootView()
    }

    override fun initData() {
        getData()
    }

    override fun initViewModel() {
        mViewModel.taskList.observe(this, Observer {
            it?.run {
                when (status) {
                    LiveBeanStatus.SUCCESS -> {
                        // A success without a page count throws instead of keeping the old mPages.
                        mPages = (value?.pages ?: throw NullPointerException()).toInt()
                        findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ContentView)
                        // 说明当前数据显示为第一页
                        if (mCurrentPageNo == 1) {
                            mAdapter?.data?.clear()
                        }
                        mAdapter?.data?.addAll(value!!.list)
                        // Runs before notifyDataSetChanged, so the footer change and the new rows
                        // are drawn together.
                        showFootView()
                        mAdapter?.notifyDataSetChanged()

                    }
                    LiveBeanStatus.FAIL -> {
                        // A failed load-more keeps the rows shown and asks for the same page next time
                        if (mCurrentPageNo > 1) {
                            mCurrentPageNo--
                        } else {
                            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.EmptyView)
                            findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("暂无任务信息")
                        }
                        this.errorMsg?.let {
                            moneyToast(it)
                        }
                    }
                }
                // Both are finished because one observer serves refresh and load-more alike.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

        })

    }

    override fun getClickView() = listOf<View>()

    private fun initRv() {
        mAdapter = MoneyHomeRecommendAdapter(R.layout.money_item_home_recommend, mData)
        findViewById<RecyclerView>(R.id.rv_task_type).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_task_type).adapter = mAdapter
        // The row is looked up in mData by the clicked position to get the task id for the detail
        // screen.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(MoneyTaskDetailActivity.createTaskIntent(this, mData[position].id))
        }
    }

    private fun initIntentParams() {
        mTitle = intent.getStringExtra(TITLE)!!
        mTag = intent.getStringExtra(TAG)!!
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Turns load-more back on, because showFootView switches it off once the last page
                // is reached.
                refreshLayout.setEnableRefresh(true)
                refreshLayout.setEnableLoadMore(true)
                mCurrentPageNo = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With mPages = 3 and page 3 shown, no request is made and the layout just reports
                // no more data.
                if (mCurrentPageNo < mPages) {
                    mCurrentPageNo++
                    getData()
                } else {
                    refreshLayout.setNoMoreData(true)
                }
            }
        })
    }

    private fun getData() {
        // Offline, no request reaches the view model, so the spinners are stopped here and the
        // error view is shown with a retry.
        if (networkConnected()) {
            showNetErrorTip = false
            mViewModel.getHomeTaskList(mTag, mCurrentPageNo, mPageSize)

        } else {
            if (showNetErrorTip) {
                moneyToast("网络异常，请检查当前网络环境")
            }
            showNetErrorTip = true
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ErrorView)
            findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("哎呀，找不到网路了")
            // The retry reuses the current mCurrentPageNo, so the same page is requested again.
            findViewById<StatusView>(R.id.status_view).setDefaultErrorTryAgainClickCallBack {
                // 重试
                getData()
            }
        }
    }

    private fun initFootView() {
        footerView = TextView(this)
        footerView?.let {
            it.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20))
            it.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            it.text = "我也是有底线的～"
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            it.setTextColor(Color.parseColor("#bbbbbb"))
        }
    }

    private fun showFootView() {
        // Equality marks the last page: with mPages = 1 the footer shows right after the first
        // load.
        if (mCurrentPageNo == mPages) {
            mAdapter?.removeAllFooterView()
            mAdapter?.addFooterView(footerView)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
            // Disabling load-more here means onLoadMore is not reached again until onRefresh turns
            // it back on.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            mAdapter?.removeAllFooterView()
        }
    }

    override fun onSingleClick(view: View) {
    }

}
