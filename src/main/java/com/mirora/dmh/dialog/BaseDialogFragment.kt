/*
 * Base for dialogs that build their own content and use debounced clicks. onCreateView takes the
 * content from getLayoutResOrView. onViewCreated then runs initDialogUI, and only after that asks
 * getClickView for views and sets this fragment as their listener, so taps reach onSingleClick.
 * show tags the fragment with the class name. getPermission forwards the request only when the
 * host is a BaseActivity; with any other host the callback never runs.
 */
package com.mirora.dmh.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.listener.OnSingleClickListener

/**
 * 描述：弹窗基类，子类给出布局、需要防抖点击的view，并在 initDialogUI 中初始化界面
 */
abstract class BaseDialogFragment : DialogFragment(), OnSingleClickListener {

    /**
     * @return layoutId 或者自定义view
     */
    abstract fun getLayoutResOrView(): Any

    /**
     * @return 需要注册防抖动点击的view，在布局创建后调用
     */
    abstract fun getClickView(view: View): List<View>

    /**
     * 初始化弹窗UI
     */
    abstract fun initDialogUI(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An Int is taken as a layout id and inflated without attaching to container. A View is
        // used as it is, and any other type throws.
        return getLayoutResOrView().run {
            when (this) {
                is Int -> inflater.inflate(this, container, false)
                is View -> this
                else -> throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initDialogUI runs before getClickView, so views it sets up are ready when listeners are
        // attached.
        initDialogUI(view)
        //添加点击事件
        getClickView(view).forEach {
            it.setOnClickListener(this)
        }
    }

    /**
     * 以类名为tag显示在该activity上
     */
    fun show(activity: FragmentActivity) {
        // Two dialogs of the same class get the same tag.
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    /**
     * 权限获取，交给宿主 BaseActivity 处理；回调参数同 BaseActivity.getPermission
     */
    fun getPermission(permission: List<String>, needPermissionCall: (success: Boolean, settingPermission: Boolean) -> Unit) {
        (activity as? BaseActivity)?.getPermission(permission, needPermissionCall)
    }
}
