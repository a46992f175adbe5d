/*
 * Renders a task's steps as a multi-type list with one layout per step kind, built from
 * TaskStepListBean items plus the task detail passed at construction. convert sets each step's
 * number and description. It registers the child views whose clicks reach the host through the
 * adapter's child-click listener, and loads step images with setImageFromNet. It also writes onto
 * the bean whether the step needs user-added content, which is true only for image upload and text
 * entry. The text-entry field is locked or left editable according to the task's orderStatus.
 */
package com.mirora.dmh.adapter

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.R
import com.mirora.dmh.bean.MoneyTaskDetailBean
import com.mirora.dmh.bean.MultipleItemEntity
import com.mirora.dmh.utils.setImageFromNet

/**
 * 任务详情介绍步骤
 *
 */
class MoneyDetailStepAdapter(taskData: MoneyTaskDetailBean.DataBean?, data: MutableList<MultipleItemEntity>) :
    BaseMultiItemQuickAdapter<MultipleItemEntity?, BaseViewHolder?>(data) {

    private var mTaskStatus: String? = taskData?.taskStatus
    /**
     * The edit-step branch reads orderStatus from this task detail; when it is null, orderStatus
     * counts as null.
     */
    private var mTaskData: MoneyTaskDetailBean.DataBean? = taskData

    init {
        addItemType(
            MultipleItemEntity.TYPE_STEP_SAVE_IMG,
            R.layout.money_item_detail_step_type1
        )
        addItemType(
            MultipleItemEntity.TYPE_STEP_LINK,
            R.layout.money_item_detail_step_type2
        )
        addItemType(
            MultipleItemEntity.TYPE_STEP_NOTE,
            R.layout.money_item_detail_step_type3
        )
        addItemType(
            MultipleItemEntity.TYPE_STEP_COPY_TEXT,
            R.layout.money_item_detail_step_type4
        )
        addItemType(
            MultipleItemEntity.TYPE_STEP_ADD_IMG,
            R.layout.money_item_detail_step_type5
        )
        addItemType(
            MultipleItemEntity.TYPE_STEP_EDIT,
            R.layout.money_item_detail_step_type6
        )
    }

    override fun convert(helper: BaseViewHolder?, item: MultipleItemEntity?) {
        // Every item must be a TaskStepListBean; any other MultipleItemEntity throws
        // ClassCastException.
        val taskStep: MoneyTaskDetailBean.DataBean.TaskStepListBean =
            item as MoneyTaskDetailBean.DataBean.TaskStepListBean
        // Example: numSort 3 is shown as "3.".
        helper?.setText(R.id.tv_step_num, "${taskStep.numSort}.")
        helper?.setText(R.id.tv_step_title, taskStep.descStep)
        val etStepInfo: EditText
        val img: ImageView
        val imgNew: ImageView
        // A view type outside the six registered ones gets only its number and title.
        when (helper?.itemViewType) {
            // Ids passed to addOnClickListener forward their clicks to the adapter's item child
            // click listener.
            MultipleItemEntity.TYPE_STEP_SAVE_IMG -> {
                helper!!.setText(R.id.tv_note, "说明图")
                    .addOnClickListener(R.id.img_save)
                    .addOnClickListener(R.id.img_step_save_note)
                img = helper.getView<ImageView>(R.id.img_step_save_note)
                img.setImageFromNet(taskStep.contentStep)
                // isIfNeedAddContent is rewritten on each bind, so the flag reflects the step type
                // of the last bind.
                taskStep.isIfNeedAddContent = false
            }
            MultipleItemEntity.TYPE_STEP_LINK -> {
                helper!!.addOnClickListener(R.id.img_open_link)
                    .addOnClickListener(R.id.img_copy_link)
                taskStep.isIfNeedAddContent = false
            }
            MultipleItemEntity.TYPE_STEP_NOTE -> {
                helper!!.setText(R.id.tv_note, "说明图")
                    .addOnClickListener(R.id.img_step_note)
                taskStep.isIfNeedAddContent = false
                img = helper.getView<ImageView>(R.id.img_step_note)
                img.setImageFromNet(taskStep.contentStep)
            }
            MultipleItemEntity.TYPE_STEP_COPY_TEXT -> {
                helper!!.addOnClickListener(R.id.img_copy_text)
                taskStep.isIfNeedAddContent = false
            }
            MultipleItemEntity.TYPE_STEP_ADD_IMG -> {
                helper!!.setText(R.id.tv_note, "验证图")
                    .addOnClickListener(R.id.img_step_add_note)
                    .addOnClickListener(R.id.img_add_action)
                    .addOnClickListener(R.id.img_delete)
                    .addOnClickListener(R.id.img_new)
                taskStep.isIfNeedAddContent = true
                img = helper.getView<ImageView>(R.id.img_step_add_note)
                img.setImageFromNet(taskStep.contentStep)
                imgNew = helper.getView<ImageView>(R.id.img_new)
                // Until submitContent holds the uploaded image, the preview and its delete button
                // stay hidden; after that both show and the preview loads that image.
                if (TextUtils.isEmpty(taskStep.submitContent)) {
                    helper.setGone(R.id.img_new, false)
                    helper.setGone(R.id.img_delete, false)
                } else {
                    helper.setGone(R.id.img_new, true)
                    helper.setGone(R.id.img_delete, true)
                    imgNew.setImageFromNet(taskStep.submitContent)
                }
            }
            MultipleItemEntity.TYPE_STEP_EDIT -> {
                taskStep.isIfNeedAddContent = true
                etStepInfo = helper!!.getView<EditText>(R.id.et_step_info)
                // Trace: null, "", "2", "4" or "5" fall through to the block below; "1" or any
                // other status locks and fills the field and returns; "0" returns with the field
                // untouched.
                if (mTaskData?.orderStatus == null ||
                    mTaskData?.orderStatus == ""||
                    mTaskData?.orderStatus == "2"||
                    mTaskData?.orderStatus == "4" ||
                    mTaskData?.orderStatus == "5") {

                }else{
                    //状态为"0"时不禁用输入框
                    if (mTaskData?.orderStatus != "0") {
                        etStepInfo.isFocusable = false
                        etStepInfo.isFocusableInTouchMode = false
                        etStepInfo.setText(taskStep.submitContent)
                    }
                    // Returning here skips the click registration below, so only the statuses
                    // listed above make the field clickable.
                    return
                }
                // The field is never typed into directly in this path; it only shows the submitted
                // text and reports taps.
                etStepInfo.isFocusable = false
                etStepInfo.isFocusableInTouchMode = false
                etStepInfo.setText(taskStep.submitContent)
                //允许点击输入框
                helper.addOnClickListener(R.id.et_step_info)
            }
        }
    }
}
