/*
 * Sends POST requests to fetch a task's detail, fetch a user's accepted task detail, accept a
 * task, and submit step content. Each method puts its arguments into a params map and gives
 * moneyPost the expected bean class. moneyPost's parsed result is relayed to the caller's lambdas.
 * The accept and submit methods pass a resultCallback as well as a successCallback, and moneyPost
 * decides when each one runs. Submission packs the order id and the step list into a single JSON
 * string parameter.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyStepSubmitContentBean
import com.mirora.dmh.bean.MoneyTaskDetailBean
import com.mirora.dmh.net.gson
import com.mirora.dmh.net.moneyPost
import org.json.JSONObject

class MoneyTaskDetailModel : BaseModel() {
    /**
     * This lookup is keyed by taskId, while getUserTaskDetail uses orderId. Both parse into
     * MoneyTaskDetailBean and forward failures to onFail.
     */
    fun getTaskDetail(
        taskId: String,
        onSuccess: (MoneyTaskDetailBean) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/ignoreSign/taskDetail".moneyPost(
            params = hashMapOf(
                "taskId" to taskId,
            ),
            cls = MoneyTaskDetailBean::class.java,
            successCallback = { onSuccess(it) },
            failCallback = { onFail(it) }
        )
    }

    /**
     * 获取用户已领取的任务详情
     */
    fun getUserTaskDetail(
        orderId: String,
        onSuccess: (MoneyTaskDetailBean) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/userTaskDetail".moneyPost(
            params = hashMapOf(
                "orderId" to orderId,
            ),
            cls = MoneyTaskDetailBean::class.java,
            successCallback = { onSuccess(it) },
            failCallback = { onFail(it) }
        )
    }

    /**
     * 任务领取
     */
    fun taskEnter(
        taskId: String,
        orderId: String,
        onResult: (MoneyBo) -> Unit,
        onSuccess: (MoneyBo) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/enter".moneyPost(
            params = hashMapOf(
                "taskId" to taskId,
                "orderId" to orderId,
            ),
            cls = MoneyBo::class.java,
            resultCallback = { onResult(it) },
            successCallback = { onSuccess(it) },
            failCallback = {},
        )
    }

    /**
     * 步骤提交
     */
    fun taskSubmitValid(
        orderId: String,
        submitList: List<MoneyStepSubmitContentBean>,
        onResult: (MoneyBo) -> Unit,
        onSuccess: (MoneyBo) -> Unit
    ) {
        // The map holds Any values so the list stays structured. gson turns it into a JSON object
        // such as {"orderId":"...","submitList":[...]}, which JSONObject reparses before it is
        // sent as the string param submitContentJson.
        val dataMap = hashMapOf<String, Any>()
        dataMap["orderId"] = orderId
        dataMap["submitList"] = submitList
        "/business-product/v1/wool/task/accept/submitValid".moneyPost(
            params = hashMapOf(
                "submitContentJson" to JSONObject(gson.toJson(dataMap)).toString(),
            ),
            cls = MoneyBo::class.java,
            resultCallback = { onResult(it) },
            successCallback = { onSuccess(it) },
            failCallback = {},
        )
    }
}
