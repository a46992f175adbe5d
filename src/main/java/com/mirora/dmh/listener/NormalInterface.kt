package com.mirora.dmh.listener

import android.os.Bundle
import android.view.View

/**
 * 通用抽象接口
 */
interface NormalInterface: OnSingleClickListener {

    /**
    * @param savedInstanceState Bundle
    * 初始化UI
    */
    fun initUi(savedInstanceState: Bundle?)

    /**
     * Implementers are also OnSingleClickListener, so their clicks go through the shared debounce
     * before reaching onSingleClick.
     */
    fun initData()

    /**
    * @return any
    * 需要返回layoutId或者自定义view，用于inflate布局
    */
    fun getLayoutResOrView(): Any?

    /**
    * @return MutableList<View>
    * 需要注册防抖动的view
    */
    fun getClickView(): List<View?>?

    /**
     * @param permission 权限列表
     * 在使用权限前请先获取权限
     * permissions :需要的权限,请参照Manifest.permission_group.XXXXX
     * needPermissionCall:响应事件
     * isGranted 1:是否获取所有权限
     * isDenied:是否已经拒绝过权限
     */
    fun getPermission(permission: List<String>, needPermissionCall : (isGranted :Boolean, isDenied:Boolean) -> Unit)

}
