/*
 * Wraps two home-page requests on moneyPost: a paged task list selected by tag, and fast-start
 * data sent with an empty parameter map. Each request adapts moneyPost's callbacks to plain
 * lambdas and reduces failures to the error message. The fast-start call also forwards the MoneyBo
 * that moneyPost passes to resultCallback.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyFastStartBean
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.net.moneyPost

/**
 * 首页分类任务请求model
 */
class MoneyHomeTypeTaskModel: BaseModel() {
    /**
     * Unlike the hall list request, paging here takes Ints and no sort field; the reply is parsed
     * into the same MoneyHallTaskListBean type.
     */
    fun getHomeTaskList(
        tag:String,
        pageNo:Int,
        pageSize:Int,
        successCallback: (data: MoneyHallTaskListBean) -> Unit,
        failCallback: (errStr: String?) -> Unit
    ){
        val map = HashMap<String, String>();
        map.put("tag",tag);
        // Page values are sent as strings, so pageNo 2 and pageSize 20 become "2" and "20".
        map.put("pageNo", pageNo.toString());
        map.put("pageSize", pageSize.toString());

        "/business-product/v1/wool/task/accept/ignoreSign/listByTag".moneyPost(
            cls = MoneyHallTaskListBean::class.java,
            params = map,
            successCallback = { res ->
                successCallback(res)
            },
            failCallback = {
                failCallback(it.message)
            }
        )
    }


    /**
     * 获取快速开工数据
     */
    fun getFastStartData(
        onResultCallback: (onResult: MoneyBo) -> Unit,
        successCallback: (data: MoneyFastStartBean.DataBean) -> Unit,
        failCallback: (errStr: String?) -> Unit
    ) {

        // On success only the data field is passed on, not the whole bean.
        "/business-product/v1/wool/task/accept/ignoreSign/fastStart".moneyPost(
            cls = MoneyFastStartBean::class.java,
            params = HashMap<String, String>(),
            resultCallback = { res ->
                onResultCallback(res)
            },
            successCallback = {res->
                successCallback(res.data)
            },
            failCallback = {
                failCallback(it.message)
            }
        )
    }
}
