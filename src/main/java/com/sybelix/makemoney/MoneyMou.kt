/*
 * Configures app-wide defaults once, from the Application: the networking setup, a preference file
 * name derived from the package, pull-to-refresh header and footer, dialog text styles, and Umeng
 * analytics. Other code reaches it through the lazy singleton and reads the stored Application
 * afterwards.
 */
package com.sybelix.makemoney

import android.app.Application
import android.graphics.Color
import com.mirora.dmh.net.initMoneyOkHttp
import com.mirora.dmh.utils.SP_FILE_NAME
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.TextInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class MoneyMou private constructor() {

    companion object {
        /**
         * Synchronized lazy creation builds exactly one instance, even if several threads ask at
         * once.
         */
        val instance: MoneyMou by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MoneyMou()
        }
        /**
         * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var mMoneyApp: Application
    }

    //初始化
    fun init(context: Application, umengKey: String, channel: String) {
        initMoneyOkHttp()
        mMoneyApp = context
        // Dots become underscores, so "com.example.app" yields "com_example_app".
        SP_FILE_NAME = context.packageName.replace(".", "_")
        //设置刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        })
        //设置刷新尾
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        })
        DialogSettings.buttonTextInfo = TextInfo().setFontColor(Color.parseColor("#FF8A3D"))
        DialogSettings.contentTextInfo = TextInfo().setFontSize(14)
        //日志
        MobclickAgent.setDebugMode(true)
        //初始化sdk
        UMConfigure.init(context, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

}
