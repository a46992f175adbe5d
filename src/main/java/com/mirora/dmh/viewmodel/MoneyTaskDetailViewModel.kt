/*
 * Fetches hall and user task details, enters a task and submits screenshot steps for checking,
 * posting each result to its own observable.
 */
package com.mirora.dmh.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.base.createLiveBean
import com.mirora.dmh.base.fail
import com.mirora.dmh.base.success
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyStepSubmitContentBean
import com.mirora.dmh.bean.MoneyTaskDetailBean
import com.mirora.dmh.model.MoneyTaskDetailModel

class MoneyTaskDetailViewModel : BaseViewModel<MoneyTaskDetailModel>() {

    //任务大厅的任务详情
    var taskDetail = createLiveBean<MoneyTaskDetailBean>()

    //用户的任务详情
    var userTaskDetail = createLiveBean<MoneyTaskDetailBean>()

    /**
     * Receives the result of taskEnter on both success and failure, so observers must read the
     * MoneyBo itself to tell them apart.
     */
    var taskEnterResult = MutableLiveData<MoneyBo>()
    /**
     * Same shape as taskEnterResult: passing and failing checks both land here.
     */
    var taskSubmitValidResult = MutableLiveData<MoneyBo>()

    fun getTaskDetail(taskId: String) {
        mModel.getTaskDetail(taskId,
            {
                taskDetail.success(it)
            },
            {
                // A failure without a message posts nothing to taskDetail.
                it.message?.let { msg -> taskDetail.fail(msg) }
            })
    }

    fun getUserTaskDetail(orderId: String) {

        mModel.getUserTaskDetail(orderId,
            {
                userTaskDetail.success(it)
            },
            {
                it.message?.let { msg -> userTaskDetail.fail(msg) }
            })
    }

    //任务进入
    fun taskEnter(taskId: String, orderId: String) {

        mModel.taskEnter(taskId, orderId,
            {
                taskEnterResult.postValue(it)
            },
            {
                taskEnterResult.postValue(it)
            })

    }

    //提交截图任务验证
    fun taskSubmitValid(
        orderId: String,
        submitList: List<MoneyStepSubmitContentBean>
    ) {
        // Both callbacks post their MoneyBo unchanged; postValue keeps only the latest value if
        // several arrive before observers run.
        mModel.taskSubmitValid(orderId, submitList,
            {
                //通过验证
                taskSubmitValidResult.postValue(it)
            },
            {
                //不通过验证
                taskSubmitValidResult.postValue(it)
            })
    }

}
