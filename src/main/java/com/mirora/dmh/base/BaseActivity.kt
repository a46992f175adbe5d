/*
 * Base activity that sets its layout from getLayoutResOrView in onCreate, then calls initViewModel
 * and initUi, attaches click listeners and calls initData, and stays registered with MessageBus
 * until onDestroy. Clicks pass through a double-click filter before they reach onSingleClick.
 * getPermission stores a callback, and onRequestPermissionsResult answers it for request code
 * 1024.
 */
package com.mirora.dmh.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mirora.dmh.listener.MessageBusInterface
import com.mirora.dmh.listener.NormalInterface
import com.mirora.dmh.utils.ScreenAdaptation
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.analytics.MobclickAgent

/**
 * 描述：BaseActivity类
 */
abstract class BaseActivity : AppCompatActivity(), NormalInterface, MessageBusInterface {
    private val needPermissionCode = 1024
    /**
     * Set only when a system dialog is needed, and each such getPermission call replaces the
     * previous callback.
     */
    private var needPermissionCall: ((success: Boolean, settingPermission: Boolean) -> Unit)? = null
    private var lastClickTime = 0L

    /**
     * 点击事件拦截一次不会崩
     */
    override fun onClick(v: View?) {
        // 快速点击处理
        if (System.currentTimeMillis() - lastClickTime < getDoubleClickSpace()) {
            // For example, with a space of 500, a click 300 ms after the last accepted one is
            // dropped and lastClickTime is not reset.
            return
        }
        lastClickTime = System.currentTimeMillis()
        v?.run {
            onSingleClick(this)
        }
    }

    /**
     * 是否需要适配屏幕，控制屏幕适配的方案
     */
    open fun isNeedScreenAdaptation(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        //适配开关
        if (isNeedScreenAdaptation()) {
            // Runs before super.onCreate and setContentView, and onResume repeats it.
            ScreenAdaptation.setCustomDensity(this, application)
        }
        super.onCreate(null)
        //设置布局
        getLayoutResOrView().run {
            // Accepts a layout resource id or a ready View; any other type throws
            // IllegalArgumentException.
            when (this) {
                is Int -> {
                    this@BaseActivity.setContentView(this)
                }
                is View -> {
                    this@BaseActivity.setContentView(this)
                }
                else -> {
                    throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
                }
            }
        }
        initViewModel()
        initUi(savedInstanceState)
        //添加点击事件
        getClickView()?.forEach {
            it?.setOnClickListener(this)
        }
        initData()
        MessageBus.register(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    /**
     * 各种权限获取
     */
    override fun getPermission(permission: List<String>, needPermissionCall: (success: Boolean, settingPermission: Boolean) -> Unit) {
        // For example, if camera and storage are asked for and camera is already granted, only
        // storage is requested.
        val permissionNeed = permission.filter {
            when (ActivityCompat.checkSelfPermission(this, it)) {
                PackageManager.PERMISSION_GRANTED -> {
                    //已经授权
                    false
                }
                else -> {
                    //未授权
                    true
                }
            }
        }
        // If nothing is missing, including when the list is empty, the callback gets (true, false)
        // at once and no dialog opens.
        if (permissionNeed.isNotEmpty()) {
            this.needPermissionCall = needPermissionCall
            ActivityCompat.requestPermissions(this, permissionNeed.toTypedArray(), needPermissionCode)
        } else {
            needPermissionCall.invoke(true, false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == needPermissionCode) {
            var success = true
            var settingPermission = false
            // Any denial sets success to false, and a denial with no rationale left sets
            // settingPermission; for example, one granted and one permanently denied permission
            // give (false, true).
            grantResults.forEachIndexed { index, i ->
                if (i != PackageManager.PERMISSION_GRANTED) {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])
                    if (!shouldShow) {
                        //最近取消授权或者已经禁止不在提醒、辅助需要跳转设置进行相关权限获取
                        settingPermission = true
                    }
                    //只要有一个拒绝就是false
                    success = false
                }
            }
            needPermissionCall?.invoke(success, settingPermission)
        }
    }

    override fun onResume() {
        //在onResume方法里监听，适配动态更改相关界面
        if (isNeedScreenAdaptation()) {
            ScreenAdaptation.setCustomDensity(this, application)
        }
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, which mirrors the registration at the end of
        // onCreate.
        MessageBus.unRegister(this)
        super.onDestroy()
    }

    /**
     * 设置viewModel
     */
    open fun initViewModel(){

    }
}
