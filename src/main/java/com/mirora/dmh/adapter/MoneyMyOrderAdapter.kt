/*
 * Binds each entry of the order list to a money_item_my_order row: logo, two tags, title, status,
 * sign-up time and price. It then colours the status and shows or hides a note according to the
 * numeric status code. The note is registered as a child click target on every row, so the host's
 * child-click listener gets its taps whatever the status.
 */
package com.mirora.dmh.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.R
import com.mirora.dmh.bean.OrderBean
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.view.TagTextView

class MoneyMyOrderAdapter(data: MutableList<OrderBean.DataBean.ListBean>) :
    BaseQuickAdapter<OrderBean.DataBean.ListBean, BaseViewHolder>(R.layout.money_item_my_order, data) {
    override fun convert(helper: BaseViewHolder?, item: OrderBean.DataBean.ListBean?) {
        helper?.getView<ImageView>(R.id.iv_logo)!!.setCircleImageFromNet(item?.userHeaderUrl, 6)
        // The tag view gets the task type name first and the name second. Both are asserted
        // non-null, so a null in either one throws.
        helper.getView<TagTextView>(R.id.tag_view)?.setTagContent(
            listOf(
                item?.taskTypeName!!,
                item?.name!!
            )
        )
        helper.setText(R.id.tv_title, item?.title)
            ?.setText(R.id.tv_status, item?.statusDesc)
            ?.setText(R.id.tv_sign_up_time, "报名时间：" + item?.createTime)
            ?.setText(R.id.tv_money, "¥" + item?.priceUnit)
            ?.setText(R.id.tv_status, item?.statusDesc)
            ?.addOnClickListener(R.id.tv_note)

        // Status colour and note depend on the order status code
        when (item?.status) {
            // setGone(id, true) makes the note visible and false hides it. Status 0 shows the note
            // as a black three-dot marker.
            0 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FFB400"))
                    ?.setGone(R.id.tv_note, true)
                    ?.setText(R.id.tv_note, "• • •")
                    ?.setTextColor(R.id.tv_note, Color.parseColor("#000000"))

            }
            1 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#5D65ED"))
                    ?.setGone(R.id.tv_note, false)
            }
            2 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#91CD53"))
                    ?.setGone(R.id.tv_note, false)
            }

            5, 4 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#6D7278"))
                    ?.setGone(R.id.tv_note, false)
            }
            // Codes 3, 8 and 11 show the reject reason in orange, cut to one line with a trailing
            // ellipsis at about ten ems.
            3, 8, 11 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FA6400"))
                    ?.setGone(R.id.tv_note, true)
                    ?.setTextColor(R.id.tv_note, Color.parseColor("#FA6400"))
                    ?.setText(R.id.tv_note, item?.rejectReason)
                // These single-line limits are set only in this branch and the 6, 9 branch, and no
                // other branch resets them on a reused row.
                helper.getView<TextView>(R.id.tv_note).setSingleLine(true)
                helper.getView<TextView>(R.id.tv_note).setEllipsize(TextUtils.TruncateAt.END)
                helper.getView<TextView>(R.id.tv_note).setMaxEms(10)
            }
            6, 9 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#6D7278"))
                    ?.setGone(R.id.tv_note, true)
                    ?.setText(R.id.tv_note, item?.rejectReason)
                    ?.setTextColor(R.id.tv_note, Color.parseColor("#FA6400"))
                helper.getView<TextView>(R.id.tv_note).setSingleLine(true)
                helper.getView<TextView>(R.id.tv_note).setEllipsize(TextUtils.TruncateAt.END)
                helper.getView<TextView>(R.id.tv_note).setMaxEms(10)
            }
            12 -> {
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FFB400"))
                    ?.setGone(R.id.tv_note, false)
            }
        }

    }
}
