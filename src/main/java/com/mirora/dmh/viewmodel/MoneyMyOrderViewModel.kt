/*
 * Loads the user's task orders by status and page, and sends give-up requests, posting each
 * outcome to its own LiveData.
 */
package com.mirora.dmh.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.base.createLiveBean
import com.mirora.dmh.base.fail
import com.mirora.dmh.base.success
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.OrderBean
import com.mirora.dmh.model.MoneyMyOrderModel

class MoneyMyOrderViewModel : BaseViewModel<MoneyMyOrderModel>() {

    //我的任务列表
    var taskList = createLiveBean<OrderBean>()

    //某个任务是否成功更改状态（放弃等）
    var taskGiveUpResult = MutableLiveData<MoneyBo>()

    fun getTaskList(status: Int, pageNo: Int, pageSize: Int) {
        mModel.getUserTaskList(status, pageNo, pageSize,
            {
                taskList.success(it)
            },
            {
                // A failure with a null message posts nothing to taskList.
                it.message?.let { msg -> taskList.fail(msg) }
            })
    }

    fun taskGiveUp(orderId: String) {
        mModel.taskGiveUp(orderId
        ) {
            // postValue lets the model's callback run off the main thread; observers still receive
            // the value on the main thread.
            taskGiveUpResult.postValue(it)
        }
    }
}
