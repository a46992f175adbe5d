/*
 * Binds a two-level bill list for a RecyclerView from one flat list of MultiItemEntity. The list
 * holds month header rows (BillListBean.DataBean.ListBeanX) and entry rows (their nested
 * ListBean). The init block ties each item type to a layout. convert then picks its branch from
 * the holder's view type and casts the item to the matching bean class. Headers show their
 * expanded state, and entries show title, time, amount and a colour-coded status label.
 */
package com.mirora.dmh.adapter

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mirora.dmh.R
import com.mirora.dmh.bean.BillListBean

/**
 * 账单列表Adapter
 *
 */
class MoneyBillAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity?, BaseViewHolder?>(data) {
    init {
        addItemType(
            ITEM_TYPE_PARENT_BILL,
            R.layout.money_item_bill_parent
        )
        addItemType(
            ITEM_TYPE_SUB_BILL,
            R.layout.money_item_bill_sub
        )
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_TYPE_PARENT_BILL -> {
                // A row with view type 1 whose entity is not a ListBeanX throws ClassCastException
                // here.
                val bill = item as BillListBean.DataBean.ListBeanX
                // In this adapter library setGone takes a visible flag, so a collapsed month shows
                // the divider and the up arrow, and an expanded one hides the divider and shows
                // the down arrow.
                helper!!
                    .setText(R.id.tv_title, bill.month)
                    .setGone(R.id.title_line, !bill.isExpanded)
                    .setBackgroundRes(
                        R.id.iv_arrow,
                        if (bill.isExpanded) R.drawable.money_ic_arrow_down else R.drawable.money_ic_arrow_up
                    )
            }
            ITEM_TYPE_SUB_BILL -> {
                val entry: BillListBean.DataBean.ListBeanX.ListBean =
                    item as BillListBean.DataBean.ListBeanX.ListBean
                //状态颜色
                val colorHex = if (entry.status == 0) "#ffb400" else if ((entry.status == 1)) "#92dbca" else "#FF8A3D"
                helper!!
                    .setText(R.id.tv_type_name, entry.title)
                    .setText(R.id.tv_time, entry.time)
                    .setText(R.id.tv_amount, entry.amount)
                    .setText(R.id.tv_bill_type, entry.statusDesc)
                    .setTextColor(R.id.tv_bill_type, Color.parseColor(colorHex))
                    .setGone(R.id.tv_bill_type, !TextUtils.isEmpty(entry.statusDesc))
            }
        }
    }

    companion object {
        /**
         * These values must equal the item types reported by the beans, or rows match no layout
         * and no convert branch.
         */
        const val ITEM_TYPE_PARENT_BILL = 1 //账单月份
        const val ITEM_TYPE_SUB_BILL = 2 //账单内容
    }
}
