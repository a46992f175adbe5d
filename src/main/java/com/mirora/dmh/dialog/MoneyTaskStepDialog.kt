/*
 * Lists three task steps in a RecyclerView and offers a checkbox whose state is saved, inverted,
 * under the isShowStepDialog preference. Tapping tv_start closes the dialog. Tapping the ll_check
 * row toggles the checkbox, which fires the same change listener as tapping the box directly.
 */
package com.mirora.dmh.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyDialogItemTaskStepAdapter
import com.mirora.dmh.bean.MoneyTaskStepNoteBean
import com.mirora.dmh.utils.spSet
import com.sybelix.makemoney.MoneyMou

class MoneyTaskStepDialog : BaseDialogFragment() {

    override fun getLayoutResOrView(): Int {
        return R.layout.money_dialog_task_step
    }

    override fun getClickView(view: View): List<View> {
        return listOf(
            view.findViewById<TextView>(R.id.tv_start),
            view.findViewById<LinearLayout>(R.id.ll_check),
            view.findViewById<CheckBox>(R.id.cb_step)
        )
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tv_start -> {
                // State loss is allowed, so closing still works after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }
            R.id.ll_check -> {
                // Looks up cb_step inside the tapped ll_check layout, so the box must be a child
                // of that row.
                view.findViewById<CheckBox>(R.id.cb_step).let {
                    it.isChecked = !it.isChecked
                }
            }
        }
    }

    /**
     * Holds the rows shown by the step adapter; initDialogUI appends the three steps, numbered 1
     * to 3.
     */
    var noteList = mutableListOf<MoneyTaskStepNoteBean>()
    override fun initDialogUI(view: View) {
        // str is null when the dialog has no context, and the bean receives it as it is.
        var str =
            context?.resources?.getString(R.string.money_task_step1)
        noteList.add(MoneyTaskStepNoteBean(1, "浏览悬赏", str))
        str = context?.resources?.getString(R.string.money_task_step2)
        noteList.add(MoneyTaskStepNoteBean(2, "按步骤操作", str))
        str = context?.resources?.getString(R.string.money_task_step3)
        noteList.add(MoneyTaskStepNoteBean(3, "正确提交", str))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_step)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val itemTaskStepAdapter = MoneyDialogItemTaskStepAdapter(noteList)
        recyclerView.adapter = itemTaskStepAdapter
        // 勾选后不再显示步骤弹窗
        view.findViewById<CheckBox>(R.id.cb_step).setOnCheckedChangeListener { _, isChecked ->
            MoneyMou.mMoneyApp.spSet("isShowStepDialog", !isChecked)
        }

    }
}
