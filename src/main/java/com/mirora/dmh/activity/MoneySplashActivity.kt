/*
 * Runs the launch flow: it counts app starts in preferences, asks for privacy consent until it is
 * accepted, then asks the server whether an update exists before leaving for the guide or main
 * screen. Preferences are the shared state: "startUpCount" is raised in initUi and read in
 * toActivity, "isAgreePrivacy" skips the consent dialog, and "showUpdateTime" limits an optional
 * update prompt to once per day. Every path that moves on ends in toActivity, which finishes the
 * splash.
 */
package com.mirora.dmh.activity

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import com.mirora.dmh.FORCED_UPDATE
import com.mirora.dmh.NO_FORCED_UPDATE
import com.mirora.dmh.NO_UPDATE
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.CheckUpdateBean
import com.mirora.dmh.dialog.MoneyUpdateDialog
import com.mirora.dmh.dialog.PrivacyDialog
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.spGet
import com.mirora.dmh.utils.spSet
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.MessageDialog
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MoneySplashActivity : BaseActivity() {

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_splash
    }

    override fun initUi(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // A stored count of 1 is what toActivity treats as the first launch and answers with the
        // guide screen.
        spSet("startUpCount", spGet("startUpCount", 0) + 1)
    }

    override fun initData() {
        // Declining stores false and closes the screen, so the consent dialog comes back on the
        // next launch.
        if (spGet("isAgreePrivacy", false)) {
            checkVersionUpdate()
        } else {
            PrivacyDialog.newInstance({
                spSet("isAgreePrivacy", true)
                it.dismissAllowingStateLoss()
                checkVersionUpdate()
            }, {
                spSet("isAgreePrivacy", false)
                it.dismissAllowingStateLoss()
                finish()
            })
                .show(this)
        }
    }


    override fun getClickView(): List<View> {
        return emptyList()
    }

    override fun onSingleClick(view: View) {
    }

    private fun checkVersionUpdate() {
        "/business-user/v1/wool/user/checkVersionUpdate".moneyPost(CheckUpdateBean::class.java, successCallback = {
            when (it.data.status) {
                NO_UPDATE -> {
                    toActivity()
                }

                // An optional update is offered at most once per calendar day.
                NO_FORCED_UPDATE -> {
                    val now = System.currentTimeMillis()
                    val saveTimes = spGet("showUpdateTime", 0L)
                    // The time is saved before branching, so a skipped prompt also refreshes it.
                    // For example, a value saved yesterday shows the dialog and stores today, so a
                    // second launch today goes straight on.
                    spSet("showUpdateTime", now)
                    // Zero is the default from spGet, meaning no time was ever saved.
                    if (saveTimes == 0L) {
                        //说明当前app第一次启动
                        showUpdateDialog(it.data)
                    } else if (DateUtils.isToday(saveTimes)) {
                        toActivity()
                    } else {
                        showUpdateDialog(it.data)
                    }
                }

                // A forced update shows the dialog on every launch, with no daily check.
                FORCED_UPDATE -> {
                    showUpdateDialog(it.data)
                }
            }
        }, failCallback = {
            if (it is SocketTimeoutException || it is UnknownHostException) {
                //网络超时
                MessageDialog.build(this)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setTheme(DialogSettings.THEME.LIGHT)
                    .setTitle("")
                    .setMessage("哎呀，找不到网路了")
                    .setCancelable(false)
                    .setOkButton("再试一次") { _, _ ->
                        checkVersionUpdate()
                        false
                    }.setCancelButton("退出") { _, _ ->
                        finish()
                        false
                    }.show()
            } else {
                // Any error other than a timeout or an unknown host offers only an exit, with no
                // retry.
                MessageDialog.build(this)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setTheme(DialogSettings.THEME.LIGHT)
                    .setTitle("系统错误")
                    .setMessage("点击退出按钮退出应用")
                    .setCancelable(false)
                    .setOkButton("退出") { _, _ ->
                        finish()
                        System.exit(0)
                        false
                    }.show()
            }
        })
    }

    private fun showUpdateDialog(data: CheckUpdateBean.DataBean) {
        MoneyUpdateDialog.newInstance(data, {
            it.dismissAllowingStateLoss()
            toActivity()
        })
            .show(this)
    }

    //跳转至主界面|或者引导页
    private fun toActivity() {
        // The count equals 1 only on the first run, so that run sees the guide and later runs,
        // such as count 2, open the tab screen.
        if (spGet("startUpCount", 0) == 1) {
            val intent = Intent(this, MoneyGuideActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this, MoneyTabActivity::class.java)
            startActivity(intent)
        }
        // Finishing removes the splash, so pressing back on the next screen does not return here.
        finish()
    }
}
