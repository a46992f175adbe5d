/*
 * Shows one part-time task's details, fetched by the task id passed through start(), and lets the
 * user sign up for it or copy the merchant contact. initData sends the detail request and a
 * separate request for a scrolling marquee of activity lines. The detail response fills the views
 * through loadUI and records the sign-up flag in isSignup, which later gates the copy action.
 * Clicks on the action and copy views arrive in onSingleClick. Signing up requires login first,
 * and signUp closes the page whatever the server answers.
 */
package com.mirora.dmh.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mirora.dmh.MSG_LOGIN_IN
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.base.MessageBus
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyDynamicInfoBean
import com.mirora.dmh.bean.PartTimeTaskDetailBean
import com.mirora.dmh.dialog.MoneyPartTimeJobApplyDialog
import com.mirora.dmh.fragment.LoginDialogFragment
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.utils.setImageFromR
import com.mirora.dmh.utils.tryError
import com.qmuiteam.qmui.widget.QMUITopBar
import com.sunfusheng.marqueeview.MarqueeView

class MoneyPartTimeDetailActivity : BaseActivity() {
    override fun getLayoutResOrView(): Any {
        return R.layout.money_activity_part_time_job
    }


    override fun initUi(savedInstanceState: Bundle?) {
        val topBar = findViewById<QMUITopBar>(R.id.topBar)
        topBar.setTitle("兼职详情")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    override fun initData() {

        val body = HashMap<String, String>()
        // The id extra is the one start() puts in, and signUp sends it under the same key, so both
        // requests refer to the same task.
        body["id"] = intent.getStringExtra("id")

        "/business-product/v1/wool/task/accept/ignoreSign/parttimeTaskDetail".moneyPost(
            body,
            PartTimeTaskDetailBean::class.java,
            successCallback = {
                tryError {
                    val detailBean = it.data
                    loadUI(detailBean)

                    // Set after loadUI, from the same field loadUI uses for the button state.
                    // Until this response arrives isSignup stays false, so a tap on the copy view
                    // only shows the sign-up prompt.
                    isSignup = detailBean.yesnoSignup == 1

                    if (showApplySuccessDialog) {
                        //报名成功
                        MoneyPartTimeJobApplyDialog(
                            detailBean.contactValue,
                            detailBean.contactType
                        ).show(this)
                    }
                }
            },
            failCallback = {

            }
        )

        // Runs alongside the detail request, and neither waits for the other. On success every
        // server item goes into the marquee as given.
        getDynamicInfo({
            val dataList = ArrayList<Any>()
            dataList.addAll(it.data)

            findViewById<MarqueeView>(R.id.marqueeView).startWithList(dataList)
        }, {
            // On failure the marquee still scrolls, showing one fixed line instead of staying
            // empty.
            val dataList = ArrayList<Any>()
            dataList.add("139****0012已累计支付宝提现53.00元")
            findViewById<MarqueeView>(R.id.marqueeView).startWithList(dataList)
        })

    }

    private var isSignup = false
    private var showApplySuccessDialog = false //是否展示报名成功的弹窗

    fun loadUI(detailBean: PartTimeTaskDetailBean.DataBean) {

        //任务名称
        findViewById<TextView>(R.id.tv_task_name).setText(detailBean.title)

        //任务icon
        findViewById<ImageView>(R.id.iv_task_icon).setCircleImageFromNet(detailBean.taskLogo, 6)
        //任务标签
        findViewById<TextView>(R.id.tv_task_label).setText(detailBean.taskTag)
        //报名人数
        findViewById<TextView>(R.id.tv_register_number).setText("${detailBean.finishedCount}人已报名")
        //联系方式icon
        when (detailBean.contactType) {
            // contactType picks the icon: 1, 2 and 3 map to the three drawables, and any other
            // value leaves the icon as the layout set it.
            1 -> findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_qq)
            2 -> findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_winxin)
            3 -> findViewById<ImageView>(R.id.iv_contact_icon).setImageFromR(R.drawable.money_ic_phone)
        }
        //任务报酬
        findViewById<TextView>(R.id.tv_task_reward).setText(detailBean.amt)
        //联系方式
        findViewById<TextView>(R.id.tv_contact).setText(detailBean.contactValue)
        //工作描述
        findViewById<TextView>(R.id.tv_job_descriptions_content).setText(detailBean.jobDesc)
        //工作内容
        findViewById<TextView>(R.id.tv_job_content_content).setText(detailBean.workContent)
        //工作薪资
        findViewById<TextView>(R.id.tv_job_pay_content).setText(detailBean.workSalary)
        //要求人群
        findViewById<TextView>(R.id.tv_job_crowd_content).setText(detailBean.jobAsk)

        // Button state comes from login plus yesnoSignup. Logged out, or logged in but not signed
        // up, leaves the action enabled at full opacity with copy dimmed to 0.5. Signed up
        // disables the action at 0.2 and brings copy to full opacity. Copy stays in the click list
        // either way, so its dimming is only visual.
        if (!MoneyUserInfoManager.instance
                .isLogin()
        ) { //未登录
            findViewById<TextView>(R.id.tv_copy).alpha = 0.5f
            findViewById<TextView>(R.id.tv_action).alpha = 1f
            findViewById<TextView>(R.id.tv_action).isEnabled = true
            findViewById<TextView>(R.id.tv_action).setText("点击报名")
        } else {
            if (detailBean.yesnoSignup == 1) {
                findViewById<TextView>(R.id.tv_copy).alpha = 1f
                findViewById<TextView>(R.id.tv_action).alpha = 0.2f
                findViewById<TextView>(R.id.tv_action).isEnabled = false
                findViewById<TextView>(R.id.tv_action).setText("请添加商家联系方式")
            } else {
                findViewById<TextView>(R.id.tv_copy).alpha = 0.5f
                findViewById<TextView>(R.id.tv_action).alpha = 1f
                findViewById<TextView>(R.id.tv_action).isEnabled = true
                findViewById<TextView>(R.id.tv_action).setText("点击报名")
            }

        }

    }

    /**
     * Each view returned here is routed to onSingleClick, which tells them apart by comparing
     * against fresh findViewById lookups of the same ids.
     */
    override fun getClickView(): List<View?> {

        return listOf(
            findViewById<TextView>(R.id.tv_action),
            findViewById<TextView>(R.id.tv_copy)
        )
    }

    override fun onSingleClick(view: View) {
        if (view == findViewById<TextView>(R.id.tv_action)) {

            //报名
            if (!MoneyUserInfoManager.instance
                    .isLogin()
            ) { //未登录
                //执行登录相关事件
                LoginDialogFragment.newInstance({
                    // After a successful login the dialog is dismissed, MSG_LOGIN_IN is posted on
                    // MessageBus, and signUp runs at once. A logged-out tap therefore leads to one
                    // sign-up request after login, without a second tap.
                    it.dismissAllowingStateLoss()

                    MessageBus.post(MSG_LOGIN_IN, null)

                    //重复报名操作
                    signUp()
                }, {
                    // A failed login only shows a toast. No sign-up request is sent and the page
                    // stays open.
                    moneyToast("登录失败")
                })
                    .show(supportFragmentManager, "javaClass")

            } else {
                signUp()
            }

        } else if (view == findViewById<TextView>(R.id.tv_copy)) {
            // isSignup comes only from the detail response, never from signUp, because a sign-up
            // closes the page rather than updating this flag.
            if (isSignup) {
                //已报名 点击复制
                try {
                    // Copies the displayed contact text, trimmed, rather than the bean value. Any
                    // exception from the clipboard service is caught and reported as a failed
                    // copy.
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText(
                            "联系方式",
                            findViewById<TextView>(R.id.tv_contact).text.toString().trim()
                        )
                    )
                    moneyToast("复制成功！")
                } catch (e: Exception) {
                    moneyToast("复制失败！")
                }
            } else {
                moneyToast("请先报名！")
            }
        }
    }

    private fun signUp() {
        val body = HashMap<String, String>()
        body["id"] = intent.getStringExtra("id")

        "/business-product/v1/wool/task/accept/parttimeTaskSignup".moneyPost(
            body,
            MoneyBo::class.java,
            successCallback = {
                moneyToast("报名成功！！！稍后会有客服联系您")
                // Both outcomes of the request close the page; a refusal shows the server's message.
                finish()
            },
            failCallback = {
                moneyToast(it.message)
                finish()
            })
    }

    companion object {
        /**
         * Launches the page with taskId under the id extra that initData and signUp read back.
         */
        fun start(context: Context, taskId: String) {
            val intent = Intent(context, MoneyPartTimeDetailActivity::class.java)
            intent.putExtra("id", taskId)
            context.startActivity(intent)
        }
    }

    /**
     * Posts with no request body. On success it hands the parsed bean to the caller; on failure it
     * passes only the failure's message, which may be null.
     */
    private fun getDynamicInfo(
        successCallback: (MoneyDynamicInfoBean) -> Unit,
        failCallback: (String?) -> Unit
    ) {

        "/business-product/v1/wool/task/accept/ignoreSign/dynamicInfo".moneyPost(
            MoneyDynamicInfoBean::class.java,
            successCallback = {
                successCallback(it)
            },
            failCallback = {
                failCallback(it.message)
            })

    }
}
