/*
 * Requests one page of hall tasks filtered by type ids and sorted by a field. It posts string
 * parameters through moneyPost and parses the reply as MoneyHallTaskListBean. Failures reach the
 * caller only as the error's message, which may be null.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel
import com.mirora.dmh.bean.MoneyHallTaskListBean
import com.mirora.dmh.net.moneyPost
import com.google.gson.Gson

/**
 * 任务大厅条目model
 */
class MoneyHallItemModel: BaseModel() {
    fun getHallTaskList(
        typeIds:ArrayList<Int>,
        sortField:String,
        pageNo:String,
        pageSize:String,
        successCallback: (data: MoneyHallTaskListBean) -> Unit,
        failCallback: (errStr: String?) -> Unit
    ){
        val map = HashMap<String, String>();
        // The id list travels as one JSON array string: [3, 7] becomes "[3,7]", and an empty list
        // gives "[]".
        val json = Gson().toJson(typeIds)
        map.put("typeIds",json);
        map.put("sortField",sortField)
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        "/business-product/v1/wool/task/accept/ignoreSign/taskList".moneyPost(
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


}
