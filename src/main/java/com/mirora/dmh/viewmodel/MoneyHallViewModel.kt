/*
 * Loads all task types through the model and posts the result or the error to allType.
 */
package com.mirora.dmh.viewmodel

import com.mirora.dmh.base.BaseViewModel
import com.mirora.dmh.base.createLiveBean
import com.mirora.dmh.base.fail
import com.mirora.dmh.base.success
import com.mirora.dmh.bean.MoneyAllTypeBean
import com.mirora.dmh.model.MoneyHallModel

class MoneyHallViewModel : BaseViewModel<MoneyHallModel>() {

    //获取全部的类型
    val allType = createLiveBean<MoneyAllTypeBean>()

    /**
     * Nothing is cached here; each call asks the model again.
     */
    fun loadAllType() {
        mModel.getAllType({ allType.success(it) }, { allType.fail(it) })
    }


}
