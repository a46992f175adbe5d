/*
 * Wraps two POST calls for a user's accepted tasks: a paged list lookup and giving up a task by
 * order id. Each method builds string-valued params, passes the expected bean class to moneyPost
 * for parsing, and hands the parsed result to the caller's lambda.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.OrderBean
import com.mirora.dmh.net.moneyPost

class MoneyMyOrderModel : BaseModel() {

    /**
     * Numeric arguments are sent as their decimal strings, so pageNo 2 goes out as "2". Request
     * failures are passed through to failCallback.
     */
    fun getUserTaskList(
        status: Int,
        pageNo: Int,
        pageSize: Int,
        requestCallback: (OrderBean) -> Unit,
        failCallback: (Throwable) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/userTaskList".moneyPost(
            params = hashMapOf(
                "status" to status.toString(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
            ),
            cls = OrderBean::class.java,
            successCallback = {
                requestCallback(it)
            },
            failCallback = { failCallback(it) }
        )
    }

    /**
     * 放弃任务
     */
    fun taskGiveUp(
        orderId: String,
        onSuccess: (MoneyBo) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/giveUp".moneyPost(
            params = hashMapOf(
                "orderId" to orderId,
            ),
            cls = MoneyBo::class.java,
            successCallback = { onSuccess(it) },
            failCallback = {},
        )
    }
}
