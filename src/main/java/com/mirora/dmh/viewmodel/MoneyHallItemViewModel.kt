/*
 * Fetches one page of hall tasks from the model and publishes it on taskList, turning an empty
 * first page into a failure.
 */
package com.mirora.dmh.viewmodel

import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.base.createLiveBean
import com.mirora.dmh.base.fail
import com.mirora.dmh.base.success
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.model.MoneyHallItemModel

class MoneyHallItemViewModel : BaseViewModel<MoneyHallItemModel>() {
    //大厅的任务列表
    val taskList = createLiveBean<MoneyHallTaskListBean>()

    //开始获取大厅任务列表
    fun getHallTaskList(
        typeIds: ArrayList<Int>,
        sortField: String,
        pageNo: String,
        pageSize: String
    ) {
        mModel.getHallTaskList(typeIds, sortField, pageNo, pageSize, {
            // Only page "1" with no items fails: code 200 gives fail(null), any other code fails
            // with error_txt; an empty page "2" still goes to success.
            if (it.data.pageNo == "1" && it.data.list.size == 0) {
                if (it.code == 200) {
                    taskList.fail(null)
                } else {
                    taskList.fail(it.error_txt)
                }
            } else {
                taskList.success(it)
            }
        }, {
            taskList.fail(it)
        })
    }
}
