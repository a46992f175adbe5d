/*
 * Binds each recommended part-time task to a row of the given layout. Each row shows a circular
 * logo loaded from the task's image address, the title, the amount, the task tag and a sign-up
 * count line.
 */
package com.mirora.dmh.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.R
import com.mirora.dmh.bean.MoneyPartTimeJobBean
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.utils.textFrom

class MoneyHomeRecommendAdapter(layoutResId: Int, data: List<MoneyPartTimeJobBean.DataBean>) :
    BaseQuickAdapter<MoneyPartTimeJobBean.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MoneyPartTimeJobBean.DataBean) {
        val iv_logo = helper.getView<ImageView>(R.id.iv_logo)
        val tv_title = helper.getView<TextView>(R.id.tv_title)
        val tv_money = helper.getView<TextView>(R.id.tv_money)
        val tv_taskTypeName = helper.getView<TextView>(R.id.tv_taskTypeName)
        val tv_earned = helper.getView<TextView>(R.id.tv_earned)

        iv_logo.setCircleImageFromNet(item.taskLogo, 6)
        tv_title.textFrom(item.title)
        tv_money.textFrom(item.amt)
        tv_taskTypeName.textFrom(item.taskTag)
        // The finished count is joined with the text meaning people have signed up, so a count of
        // 12 shows as 12人已报名.
        tv_earned.textFrom(item.finishedCount + "人已报名")
    }
}
