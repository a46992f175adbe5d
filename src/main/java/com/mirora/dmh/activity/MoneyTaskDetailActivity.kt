/*
 * Shows one money task's detail screen and drives its enroll, submit, appeal and arbitration
 * actions. initData asks the view model for order-scoped detail when an order id is present, or
 * task detail otherwise. Both LiveData observers feed setTaskData, which fills the header,
 * rebuilds the step list and calls setBottomView to pick the bottom buttons. onSingleClick then
 * dispatches on the current button text, so the text chosen in setBottomView decides which request
 * runs next. Successful enroll, submit or appeal results set isChangeStatus and refetch the
 * detail, and the back paths report that flag to the caller through the result code.
 */
package com.mirora.dmh.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirora.dmh.ACTIVITY_RESULT_CODE_11
import com.mirora.dmh.MSG_UPDATE_USERINFO
import com.mirora.dmh.R
import com.mirora.dmh.adapter.MoneyDetailStepAdapter
import com.mirora.dmh.base.BaseVmActivity
import com.mirora.dmh.base.LiveBeanStatus
import com.mirora.dmh.base.MessageBus
import com.mirora.dmh.bean.MoneyStepSubmitContentBean
import com.mirora.dmh.bean.MoneyTaskDetailBean.DataBean
import com.mirora.dmh.bean.MultipleItemEntity
import com.mirora.dmh.bean.UploadBean
import com.mirora.dmh.dialog.ChoosePictureDialog
import com.mirora.dmh.dialog.MoneyPopupDialog
import com.mirora.dmh.dialog.MoneyTaskStepDialog
import com.mirora.dmh.fragment.LoginDialogFragment
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPostFile
import com.mirora.dmh.utils.CountDownTimeUtil
import com.mirora.dmh.utils.ImageLoader
import com.mirora.dmh.utils.gone
import com.mirora.dmh.utils.moneyShortToast
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.utils.spGet
import com.mirora.dmh.utils.textFrom
import com.mirora.dmh.utils.visible
import com.mirora.dmh.utils.SpanStrUtils
import com.mirora.dmh.utils.picture.PictureResultModel
import com.mirora.dmh.view.StatusView
import com.mirora.dmh.view.StepSpaceItemDecoration
import com.mirora.dmh.viewmodel.MoneyTaskDetailViewModel
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.widget.QMUITopBar
import java.io.File
import org.jetbrains.anko.dip

/**
 * Holds the loaded task in mTaskData and edits its steps' submitContent in place (upload, delete,
 * typed text), so a submission sends exactly what the step rows currently show.
 */
class MoneyTaskDetailActivity : BaseVmActivity<MoneyTaskDetailViewModel>() {
    /**
     * Read from the intent. It must be non-null when there is no orderId and whenever enrollment
     * runs, because those paths use taskId!!.
     */
    private var taskId: String? = null
    /**
     * Starts from the intent and is overwritten by setTaskData whenever a response carries an
     * orderId, so submit and appeal calls made after enrolling use the new order.
     */
    private var orderId: String? = null
    /**
     * Last detail received from either observer; the step click handlers, submit and countdown
     * read it, and the step list entries inside it are mutated by the image and text handlers.
     */
    var mTaskData: DataBean? = null
    /**
     * Countdown created for order status "0"; onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Backing list handed to MoneyDetailStepAdapter; setTaskData clears and refills it from
     * taskStepList on every load, so list position i is step i.
     */
    private val stepData: MutableList<MultipleItemEntity> = ArrayList()
    /**
     * Becomes true after a successful enroll, submit or appeal and is never reset, so every later
     * back or finish reports ACTIVITY_RESULT_CODE_11.
     */
    private var isChangeStatus = false
    /**
     * Written only by the layout listener in initSoftInputListen; true while the visible window is
     * shorter than three quarters of the root height.
     */
    private var mSoftInputOpen = false
    private var mVisibleHeight = 0
    /**
     * Replaced by a new adapter on every setTaskData call, which is why initListener runs again
     * after each load.
     */
    private var stepAdapter: MoneyDetailStepAdapter? = null
    /**
     * Last image viewer opened by showImageViewer; the back key dismisses it before it finishes
     * the activity.
     */
    private var basePopupView: BasePopupView? = null


    /**
     * Set to HALL_ENTER or ORDER_ENTER by the factory methods; setBottomView uses it to label the
     * single button for a rejected order.
     */
    private var enterType: String = ""

    companion object {
        const val TASK_APPEAL_OR_ARBITRATION_CODE = 1001 // 去仲裁
        const val HALL_ENTER = "hallEnter" //大厅报名
        const val ORDER_ENTER = "orderEnter" //订单细节报名
        /**
         * Builds the launch intent from an order. Because orderId is set, initData loads
         * order-scoped detail and a rejected order shows the re-enroll label.
         */
        fun createOrderIntent(context: Context, orderId: String, taskId: String): Intent {
            return Intent(context, MoneyTaskDetailActivity::class.java).apply {
                putExtra("orderId", orderId)
                putExtra("taskId", taskId)
                putExtra("enterType", ORDER_ENTER) //报名类型，
            }
        }

        /**
         * Builds the launch intent from the task hall. With no orderId, initData loads plain task
         * detail.
         */
        fun createTaskIntent(context: Context, taskId: String): Intent {
            return Intent(context, MoneyTaskDetailActivity::class.java).apply {
                putExtra("taskId", taskId)
                putExtra("enterType", HALL_ENTER)
            }
        }
    }

    /**
     * Must run before anything reads taskId, orderId or enterType; initData calls it first.
     */
    private fun initIntent() {
        taskId = intent.getStringExtra("taskId")
        orderId = intent.getStringExtra("orderId")
        enterType = intent.getStringExtra("enterType")
    }

    override fun getLayoutResOrView(): Int {
        return R.layout.money_activity_task_detail
    }

    override fun initUi(savedInstanceState: Bundle?) {
        findViewById<QMUITopBar>(R.id.topbar).setTitle("任务详情")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener {
                if (isChangeStatus) {
                    // ACTIVITY_RESULT_CODE_11 tells the caller the task status changed during this
                    // visit.
                    setResult(ACTIVITY_RESULT_CODE_11)
                }
                finish()
            }
        // The right text button opens the two-entry menu built in showPopupDialog.
        findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("更多", R.id.money_qmui_topbar_item_right_text)
            .setOnClickListener { showPopupDialog(it) }
        findViewById<RecyclerView>(R.id.recyclerView_task_detail).layoutManager = LinearLayoutManager(this)
        // Turning off nested scrolling lets the list move with its enclosing scroll container
        // instead of scrolling on its own.
        findViewById<RecyclerView>(R.id.recyclerView_task_detail).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView_task_detail).addItemDecoration(
            StepSpaceItemDecoration(this.dip(20))
        )

        // The step guide dialog shows while the "isShowStepDialog" preference is true; an unset
        // preference counts as true, so it shows on a first visit.
        if (spGet("isShowStepDialog", true)) {
            MoneyTaskStepDialog().showNow(supportFragmentManager, MoneyTaskDetailActivity::class.java.simpleName)
        }
    }

    /**
     * Back key handling: an open image viewer is dismissed and the screen stays. Otherwise the
     * change flag is reported and the activity finishes. Both back branches return false; every
     * other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> { // 返回事件
                when (basePopupView != null) {
                    true -> {
                        if (basePopupView?.isShow == true) {
                            basePopupView?.dismiss()
                        } else {
                            if (isChangeStatus) {
                                setResult(ACTIVITY_RESULT_CODE_11)
                            }
                            finish()
                        }
                        false
                    }
                    false -> {
                        if (isChangeStatus) {
                            setResult(ACTIVITY_RESULT_CODE_11)
                        }
                        finish()
                        false
                    }
                }
            }
            else ->                 //做其他的处理
                super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Chooses the request by whether orderId is present. An order opened from the order list is
     * fetched through getUserTaskDetail, and a hall task through getTaskDetail.
     */
    override fun initData() {
        initIntent()
        if (orderId != null) {
            mViewModel.getUserTaskDetail(orderId!!)
        } else {
            mViewModel.getTaskDetail(taskId!!)
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        // Both detail streams are handled the same way: SUCCESS stores and renders the data, FAIL
        // switches the status view to its error page, and other statuses are ignored.
        mViewModel.taskDetail.observe(this@MoneyTaskDetailActivity, {
            when (it?.status) {
                LiveBeanStatus.SUCCESS -> {
                    mTaskData = it.value?.data
                    setTaskData(it.value?.data)
                }
                LiveBeanStatus.FAIL -> {
                    findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ErrorView)
                }
                else -> {
                }
            }
        })
        mViewModel.userTaskDetail.observe(this@MoneyTaskDetailActivity, {
            when (it?.status) {
                LiveBeanStatus.SUCCESS -> {
                    mTaskData = it.value?.data
                    setTaskData(it.value?.data)
                }
                LiveBeanStatus.FAIL -> {
                    findViewById<StatusView>(R.id.status_view).showView(StatusView.ViewType.ErrorView)
                }
                else -> {
                }
            }
        })

        // Enrollment result. Code 200 refetches by taskId; the new detail carries the created
        // orderId, which setTaskData then copies. Other codes show the server's error_txt.
        mViewModel.taskEnterResult.observe(this@MoneyTaskDetailActivity, {
            if (it != null) {
                if (it.code == 200) {
                    isChangeStatus = true
                    moneyShortToast("报名成功")
                    mViewModel.getTaskDetail(taskId!!)
                } else {
                    moneyShortToast(it.error_txt)
                }
            }
        })


        // Submission result. Code 200 refetches by orderId, so the bottom view moves on from the
        // submit state. Other codes show error_txt.
        mViewModel.taskSubmitValidResult.observe(this@MoneyTaskDetailActivity, {
            if (it != null) {
                if (it.code == 200) {
                    isChangeStatus = true
                    moneyShortToast("提交成功")
                    mViewModel.getUserTaskDetail(orderId!!)
                } else {
                    moneyShortToast(it.error_txt)
                }
            }
        })
    }

    /**
     * Renders one detail response. It copies orderId first so later submit and appeal calls have
     * it.
     */
    private fun setTaskData(taskData: DataBean?) {
        if (taskData?.orderId != null) {
            orderId = taskData?.orderId
        }
        val img = findViewById<ImageView>(R.id.img_task)
        img.setCircleImageFromNet(taskData?.userHeaderUrl, 6)

        findViewById<TextView>(R.id.tv_task_title).textFrom(taskData?.title)
        findViewById<TextView>(R.id.tv_task_label).textFrom(taskData?.taskTypeName + " | " + taskData?.name)
        findViewById<TextView>(R.id.tv_task_money).textFrom("¥" + taskData?.priceUnnit)
        // Counts fall back to "0" when absent or empty. For example, a null sumRemainMake displays
        // "0" above the remaining-quantity label, and "12" displays as 12.
        var remain = "0"
        if (!TextUtils.isEmpty(taskData?.sumRemainMake)) {
            remain = taskData?.sumRemainMake ?: ""
        }
        findViewById<TextView>(R.id.tv_task_remain_num).textBuild(remain, "剩余数量")
        var complete = "0"
        if (!TextUtils.isEmpty(taskData?.sumAlreadyMake)) {
            complete = taskData?.sumAlreadyMake ?: ""
        }
        findViewById<TextView>(R.id.tv_task_complete_num).textBuild(complete, "完成数量")
        // limitAcceptOrder and limitAudit are read with !!, so a response without them stops
        // rendering here.
        findViewById<TextView>(R.id.tv_task_time).textBuild(taskData?.limitAcceptOrder!!, "做单时间")
        findViewById<TextView>(R.id.tv_task_review_time).textBuild(taskData?.limitAudit!!, "审核时间")

        findViewById<TextView>(R.id.tv_task_do_note).textFrom(taskData?.descMakeOrder)
        findViewById<TextView>(R.id.tv_task_note).textFrom(taskData?.descTask)
        // A fresh adapter is created over the refilled stepData with the current mTaskData.
        // initListener must then attach the child-click handler to this new adapter, or step
        // buttons would do nothing.
        stepData.clear()
        stepData.addAll(taskData?.taskStepList!!)
        stepAdapter = MoneyDetailStepAdapter(mTaskData, stepData)
        findViewById<RecyclerView>(R.id.recyclerView_task_detail).adapter = stepAdapter
        stepAdapter?.notifyDataSetChanged()
        initListener()

        // The bottom buttons are decided last, after the step list exists.
        setBottomView(taskData!!)
    }

    // 根据订单状态和申诉状态切换底部按钮
    private fun setBottomView(taskData: DataBean) {
        // Branch order matters. Active order states ("0", "1", or "3" with isYesnoTodo) are
        // checked first, then an open task (taskStatus "1"), then the fallback that shows
        // taskStatusDesc on a muted button. Example: orderStatus "3", isYesnoTodo false,
        // taskStatus "1", complainStatus "8" skips the first branch and gets a single enroll
        // button with the reject reason.
        when {
            taskData.orderStatus == "0" || taskData.orderStatus == "1" || (taskData.orderStatus == "3" && taskData.isYesnoTodo) -> {
                when (taskData.orderStatus) {
                    "0" -> {
                        findViewById<TextView>(R.id.tv_submit_note).visible()
                        findViewById<TextView>(R.id.tv_one_button).visible()
                        findViewById<LinearLayout>(R.id.ll_two_button).gone()
                        findViewById<TextView>(R.id.tv_one_button).background =
                            resources.getDrawable(R.drawable.money_shape_yellow4)
                        findViewById<TextView>(R.id.tv_one_button).textFrom("提交验证")
                        // The remaining seconds from acceptOrderSurplusTime are converted to
                        // milliseconds. While the day count is above zero the note reads
                        // day:hour:minute:second; otherwise the day part is dropped, e.g. 3725 s
                        // shows the hour, minute and second parts only.
                        val countDownTimeUtil = CountDownTimeUtil()
                        timer = countDownTimeUtil.getCountDownTime(mTaskData?.acceptOrderSurplusTime!!.toLong() * 1000,
                            { day, hour, minute, second ->
                                if (day.toInt() > 0) { //超过一天
                                    findViewById<TextView>(R.id.tv_submit_note).text = "$day:$hour:$minute:$second"
                                } else {
                                    findViewById<TextView>(R.id.tv_submit_note).text = "$hour:$minute:$second"
                                }
                            }) {
                        }
                    }
                    "1" -> { // 审核中
                        findViewById<TextView>(R.id.tv_submit_note).gone()
                        findViewById<TextView>(R.id.tv_one_button).visible()
                        findViewById<LinearLayout>(R.id.ll_two_button).gone()
                        findViewById<TextView>(R.id.tv_one_button).textFrom("审核中")
                        findViewById<TextView>(R.id.tv_one_button).background =
                            resources.getDrawable(R.drawable.money_shape_trans_yellow4)
                    }
                    "3" -> {
                        // Rejected order still actionable: complainStatus "0" offers appeal plus
                        // re-enroll, "6" shows appeal in progress, "8" offers arbitration plus
                        // re-enroll, and "9" shows arbitration in progress. Every one of these
                        // cases shows the reject reason. Any other value leaves the bottom views
                        // as they were.
                        when (taskData.complainStatus) {
                            "0" -> {
                                findViewById<TextView>(R.id.tv_submit_note).visible()
                                findViewById<TextView>(R.id.tv_one_button).gone()
                                findViewById<LinearLayout>(R.id.ll_two_button).visible()
                                findViewById<TextView>(R.id.tv_button_left).textFrom("去申诉")
                                findViewById<TextView>(R.id.tv_button_right).textFrom("重新报名")
                                findViewById<TextView>(R.id.tv_submit_note).textFrom(taskData.rejectReason)
                            }
                            "6" -> { //申诉中
                                findViewById<TextView>(R.id.tv_submit_note).visible()
                                findViewById<TextView>(R.id.tv_one_button).visible()
                                findViewById<LinearLayout>(R.id.ll_two_button).gone()
                                findViewById<TextView>(R.id.tv_one_button).textFrom("申诉中")
                                findViewById<TextView>(R.id.tv_one_button).background =
                                    resources.getDrawable(R.drawable.money_shape_trans_yellow4)
                                findViewById<TextView>(R.id.tv_submit_note).textFrom(taskData.rejectReason)
                            }
                            "8" -> {
                                findViewById<TextView>(R.id.tv_submit_note).visible()
                                findViewById<TextView>(R.id.tv_one_button).gone()
                                findViewById<LinearLayout>(R.id.ll_two_button).visible()
                                findViewById<TextView>(R.id.tv_button_left).textFrom("去仲裁")
                                findViewById<TextView>(R.id.tv_button_right).textFrom("重新报名")
                                findViewById<TextView>(R.id.tv_submit_note).textFrom(taskData.rejectReason)
                            }
                            "9" -> { // 仲裁中
                                findViewById<TextView>(R.id.tv_submit_note).visible()
                                findViewById<TextView>(R.id.tv_one_button).visible()
                                findViewById<LinearLayout>(R.id.ll_two_button).gone()
                                findViewById<TextView>(R.id.tv_one_button).textFrom("仲裁中")
                                findViewById<TextView>(R.id.tv_one_button).background =
                                    resources.getDrawable(R.drawable.money_shape_trans_yellow4)
                                findViewById<TextView>(R.id.tv_submit_note).textFrom(taskData.rejectReason)
                            }
                        }
                    }
                }
            }
            taskData.taskStatus == "1" -> {
                when (taskData.orderStatus) {
                    // No current order, or an order in "2", "4" or "5", on an open task shows the
                    // enroll button. The literal "null" string is matched alongside a real null.
                    null, "null", "", "2", "4", "5" -> {
                        findViewById<TextView>(R.id.tv_submit_note).gone()
                        findViewById<TextView>(R.id.tv_one_button).visible()
                        findViewById<LinearLayout>(R.id.ll_two_button).gone()
                        findViewById<TextView>(R.id.tv_one_button).textFrom("点击报名")
                        findViewById<TextView>(R.id.tv_one_button).background =
                            resources.getDrawable(R.drawable.money_shape_yellow4)
                    }
                    "3" -> {
                        when (taskData.complainStatus) {
                            "0", "8", "11" -> {
                                findViewById<TextView>(R.id.tv_submit_note).visible()
                                findViewById<TextView>(R.id.tv_one_button).visible()
                                findViewById<LinearLayout>(R.id.ll_two_button).gone()
                                findViewById<TextView>(R.id.tv_one_button).textFrom(
                                    if (enterType == ORDER_ENTER) "重新报名" else "点击报名"
                                )
                                findViewById<TextView>(R.id.tv_one_button).background =
                                    resources.getDrawable(R.drawable.money_shape_yellow4)
                                findViewById<TextView>(R.id.tv_submit_note).textFrom(taskData.rejectReason)
                            }
                            "10", "7" -> {
                                findViewById<TextView>(R.id.tv_submit_note).gone()
                                findViewById<TextView>(R.id.tv_one_button).visible()
                                findViewById<LinearLayout>(R.id.ll_two_button).gone()
                                findViewById<TextView>(R.id.tv_one_button).background =
                                    resources.getDrawable(R.drawable.money_shape_yellow4)
                                findViewById<TextView>(R.id.tv_one_button).textFrom("点击报名")
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other task or order state gets a muted button whose text is taskStatusDesc.
                // Because onSingleClick matches none of the action labels for it, the button does
                // nothing.
                findViewById<TextView>(R.id.tv_submit_note).gone()
                findViewById<TextView>(R.id.tv_one_button).visible()
                findViewById<LinearLayout>(R.id.ll_two_button).gone()
                findViewById<TextView>(R.id.tv_one_button).textFrom(taskData.taskStatusDesc)
                findViewById<TextView>(R.id.tv_one_button).background =
                    resources.getDrawable(R.drawable.money_shape_trans_yellow4)
            }
        }
    }


    /**
     * The three bottom buttons whose clicks onSingleClick handles.
     */
    override fun getClickView(): List<View> {
        return listOf(
            findViewById(R.id.tv_button_right),
            findViewById(R.id.tv_button_left),
            findViewById(R.id.tv_one_button)
        )
    }

    /**
     * Dispatches on the clicked view and, for the left and single buttons, on their current text,
     * so labels set in setBottomView act as the state.
     */
    override fun onSingleClick(view: View) {
        when (view) {
            findViewById<TextView>(R.id.tv_button_right) -> { //重新报名

                // The right button only appears beside appeal or arbitration, and always
                // re-enrolls after confirmation.
                showConfirmDialog()
            }
            findViewById<TextView>(R.id.tv_button_left) -> { // 申诉失败去仲裁  申诉去申诉
                val content = findViewById<TextView>(R.id.tv_button_left).text
                // The left button's label chooses the mode string passed to MoneyAppealActivity. A
                // matching result code is handled in onActivityResult, which refetches the order.
                if (content == "去仲裁") {
                    startActivityForResult(
                        MoneyAppealActivity.createIntent(this, "仲裁", orderId!!),
                        TASK_APPEAL_OR_ARBITRATION_CODE
                    )
                } else if (content == "去申诉") {
                    startActivityForResult(
                        MoneyAppealActivity.createIntent(this, "申诉", orderId!!),
                        TASK_APPEAL_OR_ARBITRATION_CODE
                    )
                }
            }
            findViewById<TextView>(R.id.tv_one_button) -> {
                val content = findViewById<TextView>(R.id.tv_one_button).text

                // Both enroll labels need a logged-in user. Without one, the login dialog enrolls
                // after a successful login.
                if (content == "点击报名" || content == "重新报名") { // 去报名

                    if (!MoneyUserInfoManager.instance.isLogin()) {
                        showLoginDialog()
                        return
                    }
                    requestTaskEnter()
                } else if (content == "提交验证") { //去提交

                    // checkIfCompleteContent also copies typed text from the step rows into
                    // submitContent, so it must run before the submission list is built.
                    if (!checkIfCompleteContent()) {
                        return
                    }
                    val list = ArrayList<MoneyStepSubmitContentBean>()
                    // Only steps flagged isIfNeedAddContent are sent, each as its id string paired
                    // with its submitContent.
                    for (bean in mTaskData?.taskStepList!!) {
                        if (bean.isIfNeedAddContent) {
                            val contentBean = MoneyStepSubmitContentBean(
                                bean.id.toString(), bean.submitContent
                            )
                            list.add(contentBean)
                        }
                    }
                    mViewModel.taskSubmitValid(mTaskData!!.orderId, list)
                }


            }
        }
    }

    /**
     * Confirmation before re-enrolling. OK sends both taskId and the current orderId to taskEnter,
     * and the dialog cannot be dismissed by tapping outside.
     */
    private fun showConfirmDialog() {
        MessageDialog.build(this).setStyle(DialogSettings.STYLE.STYLE_IOS).setTheme(DialogSettings.THEME.LIGHT)
            .setTitle("").setMessage("确认重新报名?").setCancelable(false).setOkButton("确定"
            ) { dialog, v -> //点击确定按钮后的操作
                mViewModel.taskEnter(taskId!!, orderId!!)
                false
            }.setCancelButton("取消").show()
    }

    /**
     * Walks the steps by index and returns false at the first incomplete required one. Type "5"
     * needs a non-empty submitContent, meaning an uploaded image. Type "6" reads the trimmed text
     * of row i's EditText and stores it into the step. Other types are not checked. The toast
     * counts from one: index 2 reports step 3.
     */
    private fun checkIfCompleteContent(): Boolean {

        for ((i, bean) in mTaskData?.taskStepList.orEmpty().withIndex()) {
            if (bean.isIfNeedAddContent) {
                when (bean.type) {
                    "5" -> if (TextUtils.isEmpty(bean.submitContent)) {
                        moneyShortToast("请先完成步骤${i + 1}后再提交哦")
                        return false
                    }
                    "6" -> {
                        // Row i is looked up by adapter position, which matches the step index
                        // because stepData holds only the steps.
                        val viewByPosition =
                            stepAdapter?.getViewByPosition(
                                findViewById(R.id.recyclerView_task_detail), i, R.id.et_step_info
                            )
                        val string = (viewByPosition as EditText).text.toString().trim()
                        if (TextUtils.isEmpty(string)) {
                            moneyShortToast("请先完成步骤${i + 1}后再提交哦")
                            return false
                        }
                        mTaskData!!.taskStepList[i].submitContent = string
                    }
                }
            }
        }
        return true
    }


    /**
     * A null or empty orderId is sent as an empty string, which is how a first enrollment from the
     * hall is requested.
     */
    private fun requestTaskEnter() {
        mViewModel.taskEnter(taskId!!, if (TextUtils.isEmpty(orderId)) "" else orderId!!)
    }

    private fun showLoginDialog() {
        // On success the dialog is dismissed and enrollment runs immediately; on failure only a
        // toast is shown.
        LoginDialogFragment.newInstance({
            it.dismissAllowingStateLoss()
            // MSG_UPDATE_USERINFO is posted on the bus before enrolling.
            MessageBus.post(MSG_UPDATE_USERINFO, null)
            requestTaskEnter()
        }, {
            moneyToast("登录失败")
        }).show(supportFragmentManager, "javaClass")
    }

    /**
     * Two-entry menu anchored at the clicked view. The chosen label decides which policy page
     * MoneyWebActivity opens, and the popup closes afterwards.
     */
    private fun showPopupDialog(clickView: View) {
        val list = listOf("接单规则", "免责声明")
        MoneyPopupDialog().showPopupDialog(this, clickView, 2, list) { popupView, anchorView, position, anchorRect ->
            when (list[position]) {
                "免责声明" -> {
                    MoneyWebActivity.start(this, list[position], "https://m.app.example/policy/index.html?type=2")
                    popupView.dismiss()
                }
                "接单规则" -> {
                    MoneyWebActivity.start(this, list[position], "https://m.app.example/policy/index.html?type=4")
                    popupView.dismiss()
                }
            }
        }
    }

    /**
     * Gate for step-row buttons. On an open task without an active order (null, "", "2", "4" or
     * "5") every tap only asks the user to enroll. On a task that is not open, taps go through
     * only while the order is "0". Editing actions (save, upload, delete, open or copy link, copy
     * text) additionally need order "0", while image viewers do not. Example: task "1" with order
     * "1" passes the gate, so images can be enlarged, but uploads are ignored.
     */
    private fun initListener() {
        stepAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (mTaskData?.taskStatus == "1") {
                when {
                    mTaskData?.orderStatus == null -> {
                        moneyShortToast("请先报名哦")
                        return@setOnItemChildClickListener
                    }
                    mTaskData?.orderStatus == "" -> {
                        moneyShortToast("请先报名哦")
                        return@setOnItemChildClickListener
                    }
                    mTaskData?.orderStatus == "2" -> {
                        moneyShortToast("请先报名哦")
                        return@setOnItemChildClickListener
                    }
                    mTaskData?.orderStatus == "4" -> {
                        moneyShortToast("请先报名哦")
                        return@setOnItemChildClickListener
                    }
                    mTaskData?.orderStatus == "5" -> {
                        moneyShortToast("请先报名哦")
                        return@setOnItemChildClickListener
                    }
                }
            }
            if (mTaskData?.taskStatus != "1") {
                if (mTaskData?.orderStatus != "0") {
                    return@setOnItemChildClickListener
                }
            }
            when (view?.id) {
                R.id.img_save -> { //保存教程图片
                    if (mTaskData?.orderStatus == "0") {
                        saveStepImage(position)
                    }
                }
                R.id.img_add_action -> { // 步骤中的图片提交
                    if (mTaskData?.orderStatus == "0") {
                        addStepImage(adapter, position)
                    }
                }
                R.id.img_new -> { //浏览新图片的大图
                    // The viewer starts from the row's own ImageView; submitContent holds the
                    // uploaded image shown in img_new.
                    val imageView = stepAdapter?.getViewByPosition(
                        findViewById(R.id.recyclerView_task_detail), position, R.id.img_new
                    ) as ImageView
                    showImageViewer(imageView, mTaskData?.taskStepList!![position].submitContent!!)
                }
                R.id.img_delete -> { // 删除图片
                    if (mTaskData?.orderStatus == "0") {
                        removeStepImage(adapter, position)
                    }
                }
                R.id.img_open_link -> { // 打开链接
                    if (mTaskData?.orderStatus == "0") {
                        openUri(position)
                    }
                }
                R.id.img_copy_link -> { // 复制链接
                    if (mTaskData?.orderStatus == "0") {
                        copyContentToClipboard("url", mTaskData?.taskStepList!![position].contentStep!!)
                        moneyShortToast("复制成功")
                    }
                }
                R.id.img_copy_text -> { //  复制文字
                    if (mTaskData?.orderStatus == "0") {
                        copyContentToClipboard("text", mTaskData?.taskStepList!![position].contentStep!!)
                        moneyShortToast("复制成功")
                    }
                }
                R.id.img_step_save_note -> { // 步骤中保存图片查看大图
                    val imageView = stepAdapter?.getViewByPosition(
                        findViewById(R.id.recyclerView_task_detail), position, R.id.img_step_save_note
                    ) as ImageView
                    showImageViewer(imageView, mTaskData?.taskStepList!![position].contentStep!!)
                }
                R.id.img_step_note -> { // 插画图片查看大图
                    val imageView = stepAdapter?.getViewByPosition(
                        findViewById(R.id.recyclerView_task_detail), position, R.id.img_step_note
                    ) as ImageView
                    showImageViewer(imageView, mTaskData?.taskStepList!![position].contentStep!!)
                }
                R.id.img_step_add_note -> { // 步骤描述图片查看大图
                    val imageView = stepAdapter?.getViewByPosition(
                        findViewById(R.id.recyclerView_task_detail), position, R.id.img_step_add_note
                    ) as ImageView
                    showImageViewer(imageView, mTaskData?.taskStepList!![position].contentStep!!)
                }
                // Typed text is not handled on click; it is collected in checkIfCompleteContent at
                // submit time.
                R.id.et_step_info -> {
                }
            }

        }
    }

    private fun openUri(position: Int) {
        val content = mTaskData?.taskStepList!![position].contentStep
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            if (!content!!.startsWith("http")) {
                if (content.startsWith("www")) {
                    data = Uri.parse("http://$content")
                } else {
                    moneyShortToast("链接无效")
                    return
                }
            } else {
                data = Uri.parse(content)
            }
        }
        startActivity(intent)
    }

    /**
     * Keeps the viewer in basePopupView so the back key can close it.
     */
    private fun showImageViewer(imageView: ImageView, imgContent: String) {
        basePopupView = XPopup.Builder(this).asImageViewer(
            imageView, imgContent, ImageLoader()
        ).show()
    }

    /**
     * The picker opens only while the step has no image yet; a picked image shows a wait dialog
     * and is uploaded for that step.
     */
    private fun addStepImage(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        if (TextUtils.isEmpty(mTaskData?.taskStepList!![position].submitContent)) {
            val builder = ChoosePictureDialog {
                WaitDialog.show(this, "正在上传...")
                uploadImage(it, position)
            }
            builder.showNow(supportFragmentManager, MoneyTaskDetailActivity::class.java.simpleName)
        }
    }


    /**
     * Uploads the compressed file. On success the response's data becomes the step's submitContent
     * and the list redraws. Both outcomes replace the wait dialog with a tip shown for 1000 ms.
     */
    private fun uploadImage(pictureResultModel: PictureResultModel?, position: Int) {
        val file = File(pictureResultModel?.compressPath)
        "/business-product/v1/wool/task/accept/uploadImage".moneyPostFile(
            HashMap(), file, UploadBean::class.java, {
                mTaskData?.taskStepList!![position].submitContent = it.data
                stepAdapter?.notifyDataSetChanged()
                WaitDialog.show(this, "上传成功", TipDialog.TYPE.SUCCESS).tipTime = 1000
            }, {
                WaitDialog.show(this, "上传失败", TipDialog.TYPE.ERROR).tipTime = 1000
            })
    }

    private fun removeStepImage(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // An empty submitContent makes the step count as incomplete in checkIfCompleteContent and
        // lets addStepImage open the picker again.
        mTaskData?.taskStepList!![position].submitContent = ""
        stepAdapter?.notifyDataSetChanged()
    }

    private fun saveStepImage(position: Int) {
        // Saving to the gallery runs only after the storage permission is granted; a refusal
        // only shows a toast.
        getPermission(mutableListOf("android.permission.WRITE_EXTERNAL_STORAGE"), SaveStepImageCallback(this, position))
    }

    /**
     * Only a matching result from the appeal screen counts: it marks the status as changed and
     * reloads the order, so the bottom view switches to the in-progress state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == TASK_APPEAL_OR_ARBITRATION_CODE && resultCode == MoneyAppealActivity.TASK_APPEAL_OR_ARBITRATION_RESULT_CODE -> {
                isChangeStatus = true
                mViewModel.getUserTaskDetail(orderId!!)
            }
        }
    }

    /**
     * Two-line span: the value at 18 dp, then a newline and the label at 12 dp. Used for the
     * counts and time limits in the header.
     */
    private fun TextView.textBuild(text: String, label: String) {
        this.text = SpanStrUtils.createBuilder(text).setTextSize(this.context.dip(18)).append("\n" + label)
            .setTextSize(this.context.dip(12)).create()
    }

    /**
     * 复制内容到粘贴板
     * @param content 复制内容
     */
    private fun copyContentToClipboard(type: String, content: String) {
        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        var clip: ClipData? = null
        // "text" stores plain text and "url" stores a raw URI clip; both use the same clip label.
        when (type) {
            "text" -> {
                clip = ClipData.newPlainText("Label", content) //创建文本的clipdata
            }
            "url" -> {
                clip = ClipData.newRawUri("Label", Uri.parse(content))//创建URl的clipdata
            }
        }
        clipboard.primaryClip = clip //记录到粘贴板
    }

    /**
     * Cancelling the countdown stops its ticks from writing into views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }

    }

    /**
     * On each layout pass, compares the visible window bottom with the decor root height. For
     * example, with root 2000 and bottom 1200 the 800 px gap exceeds 500, so the keyboard counts
     * as open and the outer scroll view scrolls by 1200.
     */
    private fun initSoftInputListen() {
        findViewById<RecyclerView>(R.id.recyclerView_task_detail).viewTreeObserver.addOnGlobalLayoutListener {
                val rect = Rect()
                // 1.获取窗体的可视区域
                window.decorView.getWindowVisibleDisplayFrame(rect)
                // 2.获取根布局的高度
                val rootInvisibleHeight = window.decorView.rootView.height
                mVisibleHeight = rect.bottom
                // 3.不可视区域高度大于根布局高度的四分之一时，认为软键盘已弹出
                if (rootInvisibleHeight - rect.bottom > rootInvisibleHeight/4) {
                    mSoftInputOpen = true
                    findViewById<NestedScrollView>(R.id.nested_scroll_view).smoothScrollBy(0, rect.bottom)
                } else {
                    //软键盘没有弹出来的时候
                    mSoftInputOpen = false
                }

            }
    }

    /**
     * While the keyboard covers more than a quarter of the root, main is scrolled so the bottom of
     * scroll lines up with the visible bottom. For example, scroll top 1500, height 300 and
     * visible bottom 1200 scroll main to 600. Otherwise main returns to 0.
     */
    private fun addLayoutListener(main: View, scroll: View) {
        main.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            main.getWindowVisibleDisplayFrame(rect)
            val rootHeight = main.rootView.height
            // 软键盘弹出时把scroll滚动到键盘上方
            if (rootHeight - rect.bottom > rootHeight / 4) {
                val location = IntArray(2)
                scroll.getLocationInWindow(location)
                main.scrollTo(0, location[1] + scroll.height - rect.bottom)
            } else {
                main.scrollTo(0, 0)
            }
        }
    }
}
