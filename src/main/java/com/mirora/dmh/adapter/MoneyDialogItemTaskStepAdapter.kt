/*
 * Single-layout adapter for the task-step dialog. Each MoneyTaskStepNoteBean fills one row with
 * its number, title and content. noteId is shown in its toString form, and a null holder leaves
 * the row unbound.
 */
package com.mirora.dmh.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.R
import com.mirora.dmh.bean.MoneyTaskStepNoteBean

/**
 * dialog 任务步骤说明
 *
 */
class MoneyDialogItemTaskStepAdapter(stepNoteData: List<MoneyTaskStepNoteBean>) :
    BaseQuickAdapter<MoneyTaskStepNoteBean, BaseViewHolder?>(
        R.layout.money_item_dialog_task_step,
        stepNoteData
    ) {
    override fun convert(helper: BaseViewHolder?, item: MoneyTaskStepNoteBean) {
        helper?.setText(R.id.tv_step_num, item.noteId.toString())
            ?.setText(R.id.tv_step_tile, item.noteTitle)
            ?.setText(R.id.tv_step_content, item.noteContent)
    }
}
