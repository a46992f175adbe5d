/*
 * Binds a two-level cash-out history list from one flat MultiItemEntity list. It uses
 * CashOutListBean month headers (DataBean.ListBeanX) and their nested ListBean entries. Both item
 * types reuse the bill list layouts, so every view id bound here must exist in those layouts.
 * convert chooses the branch by view type and casts the item to the matching class. Headers show
 * their expanded state through a divider and an arrow, and entries show title, time, amount and a
 * status label coloured by status code.
 */
package com.mirora.dmh.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mirora.dmh.R
import com.mirora.dmh.bean.CashOutListBean

/**
 * 提现记录Adapter
 *
 */
class MoneyCashOutAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity?, BaseViewHolder?>(data) {
    init {
        addItemType(
            ITEM_TYPE_PARENT_CASH_OUT,
            R.layout.money_item_bill_parent
        )
        addItemType(
            ITEM_TYPE_SUB_CASH_OUT,
            R.layout.money_item_bill_sub
        )
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_TYPE_PARENT_CASH_OUT -> {
                // A row with view type 1 whose entity is not a ListBeanX throws ClassCastException
                // here.
                val bill = item as CashOutListBean.DataBean.ListBeanX
                // setGone's boolean means visible, so the divider shows only while the month is
                // collapsed, and the arrow points down only when expanded.
                helper!!
                    .setText(R.id.tv_title, bill.month)
                    .setGone(R.id.title_line, !bill.isExpanded)
                    .setBackgroundRes(
                        R.id.iv_arrow,
                        if (bill.isExpanded) R.drawable.money_ic_arrow_down else R.drawable.money_ic_arrow_up
                    )
            }
            ITEM_TYPE_SUB_CASH_OUT -> {
                val entry: CashOutListBean.DataBean.ListBeanX.ListBean =
                    item as CashOutListBean.DataBean.ListBeanX.ListBean
                // Example: status 0 gives #ffb400, 1 gives #92dbca, and every other value gives
                // #FF8A3D.
                val colorHex = if (entry.status == 0) "#ffb400" else if ((entry.status == 1)) "#92dbca" else "#FF8A3D"
                // The status label's visibility is never changed, so it stays as the layout
                // declares it even when statusDesc is empty.
                helper!!
                    .setText(R.id.tv_type_name, entry.title)
                    .setText(R.id.tv_time, entry.time)
                    .setText(R.id.tv_amount, entry.amount)
                    .setTextColor(R.id.tv_bill_type, Color.parseColor(colorHex))
                    .setText(R.id.tv_bill_type, entry.statusDesc)
            }
        }
    }

    companion object {
        const val ITEM_TYPE_PARENT_CASH_OUT = 1 //账单月份
        const val ITEM_TYPE_SUB_CASH_OUT = 2 //账单内容
    }
}
