/*
 * Loads tagged home-page task lists and the quick-start result through the model, posting each to
 * its own live bean.
 */
package com.mirora.dmh.viewmodel

import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.base.createLiveBean
import com.mirora.dmh.base.fail
import com.mirora.dmh.base.success
import com.mirora.dmh.bean.MoneyFastStartBean
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.model.MoneyHomeTypeTaskModel

class MoneyHomeTypeTaskViewModel : BaseViewModel<MoneyHomeTypeTaskModel>() {

    //首页的任务列表
    val taskList = createLiveBean<MoneyHallTaskListBean.DataBean>()

    //快速开始结果
    val fastStartTaskId = createLiveBean<MoneyFastStartBean.DataBean>()

    fun getHomeTaskList(tag: String, pageNo: Int, pageSize: Int) {
        mModel.getHomeTaskList(
            tag,
            pageNo,
            pageSize, {
                // A null response or null data posts nothing, so observers get no update.
                if (it != null && it.data != null) {
                    // An empty page "1" is a failure: code 200 gives fail(null), other codes pass
                    // error_txt; only the inner data, not the whole response, reaches success.
                    if (it.data?.pageNo == "1" && it.data?.list?.size == 0) {
                        if (it.code == 200) {
                            taskList.fail(null)
                        } else {
                            taskList.fail(it.error_txt)
                        }
                    } else {
                        taskList.success(it.data)
                    }
                }
            }, {
                taskList.fail(it)
            })
    }

    fun getHomeRecommendTaskList() {
        // Asks for the first page only, sized 100, so later pages are never fetched through this
        // method.
        getHomeTaskList("4", 1, 100)
    }

    fun getFastStartData() {
        mModel.getFastStartData({

        },{
            fastStartTaskId.success(it)
        },{
            fastStartTaskId.fail(it)
        })
    }
}
