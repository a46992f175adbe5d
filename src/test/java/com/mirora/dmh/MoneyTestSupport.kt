package com.mirora.dmh

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyLoginBean
import com.mirora.dmh.fragment.LoginDialogFragment
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Shared steps of the money app's account and wallet tests. */
abstract class MoneyTestSupport : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()
    val users get() = MoneyUserInfoManager.instance

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Clicks after the shared 300 ms double-click guard of the dialogs has passed. */
    fun tap(v: View) {
        Thread.sleep(320)
        v.performClick()
        settle(50)
    }

    fun startedClass(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** A row of the list, laid out. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Sends a request the way the app does; null when it succeeds, else the error text. */
    fun call(path: String, params: Map<String, String> = emptyMap()): String? {
        var result: String? = "pending"
        path.moneyPost(HashMap(params), MoneyBo::class.java, successCallback = { result = null }, failCallback = { result = it.message ?: "" })
        waitUntil { result != "pending" }
        return result
    }

    fun moneySignUp(jobId: String) = call("/business-product/v1/wool/task/accept/parttimeTaskSignup", mapOf("id" to jobId))

    /** Signs a user in through the app's own login request, as the login dialog does. */
    fun login(phone: String = "13800001111"): String {
        var bean: MoneyLoginBean? = null
        LOGIN_PATH.moneyPost(hashMapOf("mobile" to phone, "code" to "123456"), MoneyLoginBean::class.java, successCallback = { bean = it }, failCallback = {})
        waitUntil { bean != null }
        users.setUserId(bean!!.data.userId)
        users.setUserToken(bean!!.data.token)
        users.setSecret(bean!!.data.secret)
        return users.getUserId()
    }

    /** Fills the shown login dialog: phone, the locally shown code, login. */
    fun loginInDialog(host: FragmentActivity, phone: String = "13912345678", code: ((String) -> String)? = null) {
        waitUntil { host.supportFragmentManager.fragments.any { it is LoginDialogFragment && it.dialog?.isShowing == true } }
        val d = host.supportFragmentManager.fragments.first { it is LoginDialogFragment }.let { (it as LoginDialogFragment).dialog!! }
        d.findViewById<TextView>(R.id.et_phone).text = phone
        d.findViewById<View>(R.id.btn_auth).performClick()
        val shown = listOf(R.id.tv_pin_num1, R.id.tv_pin_num2, R.id.tv_pin_num3, R.id.tv_pin_num4, R.id.tv_pin_num5, R.id.tv_pin_num6)
            .joinToString("") { d.findViewById<TextView>(it).text }
        d.findViewById<TextView>(R.id.et_auth_code).text = code?.invoke(shown) ?: shown
        d.findViewById<View>(R.id.btn_login).performClick()
    }

    companion object {
        const val LOGIN_PATH = "/business-user/v1/wool/user/login"
    }
}
