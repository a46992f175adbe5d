/*
 * Shows each task type name in a row and styles it as selected or unselected, depending on whether
 * its position appears in selectedType. The adapter keeps the caller's list and reads it on every
 * bind, so a change to that list shows once the rows are rebound.
 */
package com.mirora.dmh.adapter

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.R
import com.mirora.dmh.bean.MoneyAllTypeBean
import com.mirora.dmh.utils.textFrom
import com.sybelix.makemoney.MoneyMou

import org.jetbrains.anko.textColor

class MoneyTypeSelectedAdapter(layoutResId: Int, data: List<MoneyAllTypeBean.DataBean>, private var selectedType: MutableList<Int>) :
    BaseQuickAdapter<MoneyAllTypeBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MoneyAllTypeBean.DataBean) {
        var ll_item = helper.getView<LinearLayout>(R.id.ll_item)
        val tv_item = helper.getView<TextView>(R.id.tv_item)
        tv_item.textFrom(item.name)
        // The position comes from indexOf, which finds the first equal item. So two equal types
        // both take the first one's index, for example 0.
        val index = mData.indexOf(item)
        if (selectedType.contains(index)) {
            ll_item.setBackgroundResource(R.drawable.money_border_origin_4)
            tv_item.setBackgroundResource(R.drawable.money_shape_bg_origin4)
            tv_item.textColor = ContextCompat.getColor(MoneyMou.mMoneyApp, R.color.money_type_selected)
        } else {
            ll_item.setBackgroundResource(R.drawable.money_border_gray_4)
            tv_item.setBackgroundResource(R.drawable.money_shape_bg_white4)
            tv_item.textColor = ContextCompat.getColor(MoneyMou.mMoneyApp, R.color.money_type_unselected)
        }
    }
}
