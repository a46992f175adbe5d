/*
 * Base fragment that builds its view from getLayoutResOrView in onCreateView. In onViewCreated it
 * calls initViewModel and initUi and attaches click listeners, and in onActivityCreated it calls
 * initData and registers with MessageBus until onDestroy. Clicks use the same double-click filter
 * as the activity. Permission results for request code 1450 return to the callback stored by
 * getPermission.
 */
package com.mirora.dmh.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.mirora.dmh.listener.MessageBusInterface
import com.mirora.dmh.listener.NormalInterface

/**
 * 描述：BaseFragment类
 */
abstract class BaseFragment : Fragment(), NormalInterface, MessageBusInterface {
    private val needPermissionCode = 1450
    /**
     * Replaced by each getPermission call that needs a dialog.
     */
    private var needPermissionCall: ((success: Boolean, settingPermission: Boolean) -> Unit)? = null
    private var lastClickTime = 0L

    /**
     * 点击事件拦截一次不会崩
     */
    override fun onClick(v: View?) {
        // 快速点击处理
        if (System.currentTimeMillis() - lastClickTime < getDoubleClickSpace()) {
            // Clicks that arrive within getDoubleClickSpace milliseconds of the last accepted one
            // return here without updating lastClickTime.
            return
        }
        lastClickTime = System.currentTimeMillis()
        v?.run {
            onSingleClick(this)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutView: View = getLayoutResOrView().run {
            when (this) {
                is Int -> {
                    // attachToRoot is false because the fragment manager adds the returned view to
                    // the container.
                    inflater.inflate(this, container, false)
                }
                is View -> {
                    this
                }
                else -> {
                    throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
                }
            }
        }
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so initUi and the click listeners apply to every new view.
        initViewModel()
        initUi(savedInstanceState)
        //添加点击事件
        getClickView()?.forEach {
            it?.setOnClickListener(this)
        }
    }


    /**
     * 初始化数据
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so initData comes after the views are set up.
        initData()
        MessageBus.register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, which matches the registration in
        // onActivityCreated.
        MessageBus.unRegister(this)
        super.onDestroy()
    }

    /**
     * 各种权限获取
     */
    override fun getPermission(permission: List<String>, needPermissionCall: (success: Boolean, settingPermission: Boolean) -> Unit) {
        // Without an attached context, nothing is requested and the callback is never called.
        val context = context ?: return
        val permissionNeed = permission.filter {
            when (ActivityCompat.checkSelfPermission(context, it)) {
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
        if (permissionNeed.isNotEmpty()) {
            this.needPermissionCall = needPermissionCall
            // The fragment's own requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissionNeed.toTypedArray(), needPermissionCode)
        } else {
            needPermissionCall.invoke(true, false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == needPermissionCode) {
            var success = true
            var settingPermission = false
            // Any denial makes success false, and a denial whose rationale is no longer shown sets
            // settingPermission, as in the activity.
            grantResults.forEachIndexed { index, i ->
                if (i != PackageManager.PERMISSION_GRANTED) {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissions[index])
                    if (!shouldShow) {
                        //最近取消授权或者已经禁止不在提醒
                        settingPermission = true
                    }
                    //只要有一个拒绝就是false
                    success = false
                }
            }
            needPermissionCall?.invoke(success, settingPermission)
        }
    }

    /**
     * 设置viewModel
     */
    open fun initViewModel() {

    }
}
