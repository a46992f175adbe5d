/*
 * Shows a submit prompt whose only handled button, tv_action, passes the dialog itself to
 * onConfirm. Nothing here dismisses the dialog, so the callback has to.
 */
package com.mirora.dmh.dialog

import android.view.View
import android.widget.TextView
import com.mirora.dmh.R

/**
 * 任务提交提示弹窗
 */
class MoneySubmitDialog(private val onConfirm: (mdialog:MoneySubmitDialog) -> Unit) : BaseDialogFragment() {
    override fun getLayoutResOrView(): Int {
        return R.layout.money_dialog_submit
    }

    override fun getClickView(view: View): List<View> {
        return listOf(view.findViewById<TextView>(R.id.tv_action))
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tv_action->{
                onConfirm(this)
            }
        }
    }

    /**
     * The layout needs no runtime setup.
     */
    override fun initDialogUI(view: View) {}
    companion object {
        fun newInstance(onConfirm: (mdialog:MoneySubmitDialog) -> Unit):MoneySubmitDialog {
            return MoneySubmitDialog(onConfirm)
        }
    }
}
