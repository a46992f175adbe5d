/*
 * Fetches all task types in one post without parameters and parses the reply as MoneyAllTypeBean;
 * on failure only the error message is handed on.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel
import com.mirora.dmh.bean.MoneyAllTypeBean
import com.mirora.dmh.net.moneyPost

/**
 * 任务大厅model
 */
class MoneyHallModel: BaseModel() {
    fun getAllType(
        successCallback: (data: MoneyAllTypeBean) -> Unit,
        failCallback: (errStr: String?) -> Unit
    ) {
        "/business-product/v1/wool/task/accept/ignoreSign/allType".moneyPost(
            cls = MoneyAllTypeBean::class.java,
            successCallback = { res ->
                successCallback(res)
            },
            failCallback = {
                failCallback(it.message)
            }
        )
    }
}
