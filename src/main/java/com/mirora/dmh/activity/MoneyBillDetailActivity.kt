/*
 * Shows either a bill history or a cash-out history in one expandable list, chosen by the integer
 * "type" extra that start puts on the launching intent. Each query posts page 1 with up to 100
 * records and gets back groups that each carry their own entry list. It attaches those entries to
 * their groups as sub-items and hands the groups to an expandable adapter with the first group
 * opened. A StatusView in the same layout switches between empty, content and error states, and
 * its retry action reruns the same query; tapping a group row opens or closes it.
 */
package com.mirora.dmh.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mirora.dmh.BILL_DETAIL
import com.mirora.dmh.R
import com.mirora.dmh.WITH_DRAWAL_DETAIL
import com.mirora.dmh.adapter.MoneyBillAdapter
import com.mirora.dmh.adapter.MoneyCashOutAdapter
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.BillListBean
import com.mirora.dmh.bean.CashOutListBean
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.view.StatusView
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBar
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * initTopBar and initData read the same "type" extra with the same default, so the title and the
 * loaded list match; a value equal to neither BILL_DETAIL nor WITH_DRAWAL_DETAIL sets no title and
 * loads nothing.
 */
class MoneyBillDetailActivity : BaseActivity() {

    /**
     * Assigned only when the bill response arrives and stays null on the cash-out screen; the
     * click listener uses !! on it only after that assignment.
     */
    var mBillAdapter: MoneyBillAdapter? = null
    /**
     * Cash-out counterpart of mBillAdapter, null until queryCashOutList succeeds.
     */
    var mCashOutAdapter: MoneyCashOutAdapter? = null

    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_bill_detail
    }

    override fun initData() {
        // Example: start(ctx, t, WITH_DRAWAL_DETAIL) runs only queryCashOutList, while an intent
        // without "type" falls back to BILL_DETAIL and runs queryBillList.
        val type = intent.getIntExtra("type", BILL_DETAIL)
        if (type == WITH_DRAWAL_DETAIL) queryCashOutList()
        if (type == BILL_DETAIL) queryBillList()
    }


    override fun initUi(savedInstanceState: Bundle?) {
        initTopBar()
        initRecyclerView()

    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Only the layout manager is set here; the adapter is attached later from the network
        // success callback, so the list stays blank until then.
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initTopBar() {
        val topBar = findViewById<QMUITopBar>(R.id.topBar)
        val type = intent.getIntExtra("type", BILL_DETAIL)
        if (type == WITH_DRAWAL_DETAIL) topBar.setTitle("提现明细")
        if (type == BILL_DETAIL) topBar.setTitle("账单明细")
        val topBarBackView = topBar.addLeftBackImageButton()
        topBarBackView.onClick {
            finish()
        }
    }


    override fun onSingleClick(view: View) {

    }

    companion object {

        /**
         * type is expected to be BILL_DETAIL or WITH_DRAWAL_DETAIL, since both the title and the
         * query are chosen from it.
         */
        fun start(context: Context, title: String, type: Int) {
            val intent = Intent()
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.setClass(context, MoneyBillDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun queryBillList() {
        val map = hashMapOf<String, String>()
        // The request always asks for the first page of 100, and no later pages are requested, so
        // records past the first 100 are not shown.
        map["pageNo"] = 1.toString()
        map["pageSize"] = 100.toString()
        "/business-financial/v1/wool/finance/billList".moneyPost(map, BillListBean::class.java, successCallback = { it ->
            if (it.data.list == null || it.data.list.size == 0) {
                findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.EmptyView)
                findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("无账单明细")
                return@moneyPost
            } else if (it.data.list.size == 1) {
                // A lone group with no entries is also treated as empty, so the user sees the
                // empty text instead of a bare header; with two or more groups, no per-group check
                // is made.
                if (it.data.list[0].list.size == 0) {
                    findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.EmptyView)
                    findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("无账单明细")
                    return@moneyPost
                }
            }
            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ContentView)
            for (x in it.data.list) {
                // Sub-items must be attached before the adapter is built; otherwise expand(0) and
                // later taps would have no rows to insert under a group.
                x.setSubItems(x.list)
            }
            mBillAdapter = MoneyBillAdapter(it.data.list)
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter = mBillAdapter
            mBillAdapter?.expand(0)
            mBillAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = mBillAdapter!!.getItem(position)
                    // After an expansion, the adapter data mixes group rows and entry rows, so
                    // getItem can return an entry. Only group rows toggle, and the current
                    // position is used because earlier expansions shift indices.
                    if (item is BillListBean.DataBean.ListBeanX) {
                        if (item.isExpanded) {
                            mBillAdapter!!.collapse(position)
                        } else {
                            mBillAdapter!!.expand(position)
                        }
                    }
                }
        }, failCallback = {
            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ErrorView)
            findViewById<StatusView>(R.id.status_view).setDefaultErrorTryAgainClickCallBack {
                // The retry runs the whole query again, and on success it replaces the adapter and
                // click listener from scratch.
                queryBillList()
            }
        }
        )
    }

    /**
     * Follows the same flow as queryBillList, but against the cash-out endpoint with
     * CashOutListBean; on failure it also shows the error message as a toast.
     */
    fun queryCashOutList() {
        val map = hashMapOf<String, String>()
        map["pageNo"] = 1.toString()
        map["pageSize"] = 100.toString()
        "/business-financial/v1/wool/finance/cashOutList".moneyPost(map, CashOutListBean::class.java, successCallback = { it ->
            if (it.data.list == null || it.data.list.size == 0) {
                findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.EmptyView)
                findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("无提现明细")
                return@moneyPost
            } else if (it.data.list.size == 1) {
                if (it.data.list[0].list.size == 0) {
                    findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.EmptyView)
                    findViewById<StatusView>(R.id.status_view).setDefaultEmptyText("无提现明细")
                    return@moneyPost
                }
            }
            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ContentView)
            for (x in it.data.list) {
                x.setSubItems(x.list)
            }
            mCashOutAdapter = MoneyCashOutAdapter(it.data.list)
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter = mCashOutAdapter
            mCashOutAdapter?.expand(0)
            mCashOutAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = mCashOutAdapter!!.getItem(position)
                    if (item is CashOutListBean.DataBean.ListBeanX) {
                        if (item.isExpanded) {
                            mCashOutAdapter!!.collapse(position)
                        } else {
                            mCashOutAdapter!!.expand(position)
                            // Logs the full adapter data as JSON after each expansion, and that
                            // data grows with every group opened.
                            Log.d("list:", Gson().toJson(mCashOutAdapter!!.data))
                        }
                    }

                }
        }, failCallback = { it ->
            moneyToast(it.message)
            findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ErrorView)
            findViewById<StatusView>(R.id.status_view).setDefaultErrorTryAgainClickCallBack {
                queryCashOutList()
            }
        })
    }
}
