/*
 * Shows a bottom-sheet login dialog where the user enters an 11-digit phone number and a six-digit
 * code, then signs in through a POST request. Tapping the code button checks the phone, generates
 * a code of six distinct digits locally, keeps it in mCode, writes its digits into the sheet and
 * slides the digit row into view. The login button compares the typed code with mCode before
 * posting. A successful response saves the user's id, secret, token and agreement flag, broadcasts
 * a login message and calls onSuccess. Text watchers enable the login button only while both
 * fields pass their checks, and a keyboard listener resizes the sheet as the keyboard shows or
 * hides.
 */
package com.mirora.dmh.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.DialogFragment
import com.mirora.dmh.MSG_LOGIN_IN
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyLocalPolicyActivity
import com.mirora.dmh.base.MessageBus
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.MoneyLoginBean
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.view.TimingButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener
import java.util.HashMap
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

/**
 * Both callbacks receive this fragment, so the caller can dismiss or reuse the dialog once the
 * login request succeeds or fails.
 */
class LoginDialogFragment(private val onSuccess: (LoginDialogFragment) -> Unit, private val onFailed: (LoginDialogFragment) -> Unit) : BottomSheetDialogFragment() {

    /**
     * Set to the host activity in onCreateDialog; the keyboard listener and captcha dialog
     * dereference it with !!, so they rely on onCreateDialog having run.
     */
    private var mContext: Context? = null
    private var mRootView: View? = null
    /**
     * Behavior of the sheet container, used in onStart to expand the sheet to the full content
     * height.
     */
    private var mBehavior: BottomSheetBehavior<View>? = null
    private val CAPTCHA_ID = "YOUR_CAPTCHA_APP_ID" // 替换成您的验证码ID

    /**
     * Last locally generated code; it stays null until the code button is first tapped, so any
     * non-empty code entered before then fails the comparison in doLogin.
     */
    private var mCode: String? = null

    companion object {
        fun newInstance(onSuccess: (LoginDialogFragment) -> Unit, onFailed: (LoginDialogFragment) -> Unit): LoginDialogFragment {
            return LoginDialogFragment(onSuccess, onFailed)
        }
    }

    /**
     * setStyle has to run before super.onCreateDialog, because the dialog is built with the theme
     * chosen there.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        setStyle(DialogFragment.STYLE_NORMAL, R.style.money_BottomSheetDialogTheme)
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.money_dialog_login, null)
        dialog.setContentView(mRootView!!)
        //动态设置内容高度
        val params: ViewGroup.LayoutParams? = mRootView!!.layoutParams
        val dm: DisplayMetrics = mContext!!.resources.displayMetrics
        // Makes the sheet 90% of the screen height, e.g. 2000 px gives 1800 px; params is only
        // non-null after setContentView has attached the view.
        val contentHeight = dm.heightPixels * 0.9
        if (params != null) {
            params.height = contentHeight.toInt()
        }
        // The parent is the sheet container that the bottom sheet dialog creates in
        // setContentView; BottomSheetBehavior.from fails on a view that does not carry the
        // behavior.
        mBehavior = BottomSheetBehavior.from((mRootView!!.parent) as View)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Without this the sheet would open at its peek height instead of showing the whole
        // 90%-tall layout.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()
        //监听键盘
        setKeyboardListener()
        mRootView?.findViewById<TimingButton>(R.id.btn_auth)?.setOnClickListener {
            // An invalid phone only shows a toast; otherwise a new code replaces mCode, so an
            // earlier code stops matching.
            if (!checkPhone()) {
                Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show()
            } else {
                getAuthCodeLocal()
            }
        }
        mRootView?.findViewById<TextView>(R.id.btn_login)?.setOnClickListener {
            val phone = mRootView?.findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString().trim()
            val authCode = mRootView?.findViewById<AppCompatEditText>(R.id.et_auth_code)?.text.toString().trim()

            // doLogin does the empty and mismatch checks itself, so the button's enabled state is
            // not the only guard.
            doLogin(phone, authCode)
        }

        mRootView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { this.dismissAllowingStateLoss() }

        mRootView?.findViewById<AppCompatEditText>(R.id.et_phone)?.addTextChangedListener(afterTextChanged = {
            enableLogin()
        })

        mRootView?.findViewById<AppCompatEditText>(R.id.et_auth_code)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                enableLogin()
            }
        })

        mRootView?.findViewById<TextView>(R.id.tv_privacy_agreement)?.setOnClickListener {
            if (mContext != null) {
                // Opens the local policy screen titled with the privacy agreement label; the
                // mContext check stands in for the activity being attached.
                MoneyLocalPolicyActivity.start(activity!!, "隐私协议")
            }
        }
    }

    /**
     * The request is sent only when the code is non-empty and equals mCode exactly; e.g. mCode
     * "135790" with input "135790" posts, while "135791" shows the wrong-code toast and returns.
     */
    private fun doLogin(phone: String, authCode: String) {
        //发起登录请求
        val params: MutableMap<String, String> = HashMap()
        params["mobile"] = phone
        params["code"] = authCode

        if (authCode.isEmpty()) {
            moneyToast("请输入验证码")
            return
        }

        if (authCode != mCode) {
            moneyToast("验证码错误")
            return
        }

        "/business-user/v1/wool/user/login".moneyPost(
            HashMap(params),
            MoneyLoginBean::class.java,
            successCallback = {
                MoneyUserInfoManager.instance.setUserId(it.data.userId)
                MoneyUserInfoManager.instance.setSecret(it.data.secret)
                MoneyUserInfoManager.instance.setUserToken(it.data.token)
                MoneyUserInfoManager.instance.setIsAgreement(it.data.yesnoAgreeSecret)
                MessageBus.post(MSG_LOGIN_IN, null)
                onSuccess.invoke(this)
                moneyToast("登录成功")
            },
            failCallback = {
                onFailed.invoke(this)
            }
        )
    }

    /**
     * Builds and shows the captcha dialog; a callback with ret 0 starts the countdown on the code
     * button and generates a local code, ret -1001 shows the returned info text, and any other ret
     * is ignored.
     */
    private fun showTCaptchaDialog() {
        val captcha: TCaptchaDialog =
            TCaptchaDialog(mContext!!, CAPTCHA_ID, object : TCaptchaVerifyListener {
                override fun onVerifyCallback(jsonObject: JSONObject) {
                    var ret = 0
                    try {
                        // If "ret" is missing the exception is caught and ret stays 0, so the
                        // success branch runs; it then throws on the missing ticket and stops
                        // before starting the countdown.
                        ret = jsonObject.getInt("ret")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (ret == 0) {
                        try {
                            val ticket = jsonObject.getString("ticket")
                            val appid = jsonObject.getString("appid")
                            val randstr = jsonObject.getString("randstr")
                            //成功
                            mRootView?.findViewById<TimingButton>(R.id.btn_auth)?.start()
                            getAuthCodeLocal()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (ret == -1001) {
                        try {
                            val errorInfo = jsonObject.getString("info")
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }, "")
        captcha.show()
    }

    /**
     * Posts the phone number with the captcha ticket, random string and app id to the SMS
     * endpoint, toasting either a success text or the failure's message.
     */
    private fun getAuthCode(ticket: String, randStr: String, appId: String) {
        //发送数据到我们自己的服务器
        val phone = mRootView?.findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString().trim()
        //发起发送验证码请求
        val params: MutableMap<String, String> = HashMap()
        params["captchaAppId"] = appId
        params["mobile"] = phone
        params["randstr"] = randStr
        params["ticket"] = ticket
        "/business-user/v1/wool/user/smsCode".moneyPost(
            HashMap(params),
            MoneyBo::class.java,
            successCallback = {
                moneyToast("短信发送成功")
            },
            failCallback = {
                moneyToast(it.message)
            }
        )
    }

    /**
     * mCode is assigned before the tip is shown, so the code that doLogin compares against is the
     * one written into the digit views.
     */
    private fun getAuthCodeLocal() {
        //本地生成验证码并提示
        mCode = createPinCode()
        showCodeTip()
    }


    /**
     * Drops leading and trailing characters at or below a space, then writes one character into
     * each of the six digit views and returns the trimmed string.
     */
    fun createPinCode(): String{
        val randomNum: String = randomNum()
        var start = 0//从验证码的起始位置开始
        var end = randomNum.length-1//从验证码的末位开始

        var isStart = false//是否已找到首个有效字符
        // 去掉首尾空白字符
        while (start <= end) {
            // While isStart is false the loop inspects the front index; once a non-blank front
            // character is found it inspects the back index. For "024689" the first check sets
            // isStart, the next finds '9' non-blank and breaks, leaving start 0 and end 5.
            val isBlank = randomNum.get(if (!isStart) start else end).code <= ' '.code
            if (!isStart) {
                if (!isBlank) {
                    isStart = true
                } else {
                    start += 1
                }
            } else {
                if (!isBlank) {
                    break
                }
                end -= 1
            }
        }

        //返回有效结果
        val substring = randomNum.subSequence(start, end+1).toString()
        // substring(5,6) needs at least six characters; randomNum always returns exactly six
        // digits, none of them blank, so trimming keeps all six.
        mRootView?.findViewById<TextView>(R.id.tv_pin_num1)?.setText(substring.substring(0,1))
        mRootView?.findViewById<TextView>(R.id.tv_pin_num2)?.setText(substring.substring(1,2))
        mRootView?.findViewById<TextView>(R.id.tv_pin_num3)?.setText(substring.substring(2,3))
        mRootView?.findViewById<TextView>(R.id.tv_pin_num4)?.setText(substring.substring(3,4))
        mRootView?.findViewById<TextView>(R.id.tv_pin_num5)?.setText(substring.substring(4,5))
        mRootView?.findViewById<TextView>(R.id.tv_pin_num6)?.setText(substring.substring(5,6))
        return substring
    }


    /**
     * 生成指定位数的不重复的验证码
     */
    fun randomNum():String {
        var random: Random = Random()
        var codeSet: HashSet<Int> = HashSet()
        // Duplicates are discarded by the set, so drawing continues until six distinct digits from
        // 0 to 9 are collected; 0 may be among them.
        while (codeSet.size < 6) {
            var rand: Int = random.nextInt(10)
            codeSet.add(rand)
        }
        val sb: StringBuffer = StringBuffer()
        // Digits are appended in the set's iteration order, not in the order they were drawn.
        for (i: Int in codeSet) {
            sb.append("" + i)
        }
        return sb.toString()
    }

    private fun showCodeTip() {
        Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_LONG).show()
        // Slides the digit row up from one own-height below its final position to its laid-out
        // place over 500 ms; it is made visible immediately afterwards so the slide is seen.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1f,
            TranslateAnimation.RELATIVE_TO_PARENT,
            0f
        )
        animation.duration = 500
        mRootView?.findViewById<LinearLayout>(R.id.pin_code)?.startAnimation(animation)
        mRootView?.findViewById<LinearLayout>(R.id.pin_code)?.visibility = View.VISIBLE
    }




    // 当前输入的手机号
    private val phoneNum: String
        /**
         * Reads the phone field afresh on every access, trimmed, so the checks always use the
         * current text.
         */
        private get() = mRootView?.findViewById<AppCompatEditText>(R.id.et_phone)?.text.toString().trim()

    // 判断当前输入是否是手机号
    private fun checkPhone(): Boolean {
        val phone = phoneNum
        // Accepts only 11 characters starting with "1"; e.g. "13800000000" passes, while
        // "23800000000" or a 10-digit number fails.
        return !(TextUtils.isEmpty(phone) || phone.length != 11 || !phone.startsWith("1"))
    }

    // 判断当前输入是否是验证码
    private fun checkAuthCode(): Boolean {
        val authCode = mRootView?.findViewById<AppCompatEditText>(R.id.et_auth_code)?.text.toString()
        // True only when the trimmed text is exactly six characters long; the digits themselves
        // are not compared here.
        return !(authCode.trim{ it <= ' ' }.length !=6)

    }

    private fun setKeyboardListener() {
        // Keyboard shown: the sheet grows to 95% of the screen and the login panel's top margin
        // shrinks to 28 dp; keyboard hidden: back to 90% and 118 dp. On a 2000 px screen that is
        // 1900 px versus 1800 px.
        QMUIKeyboardHelper.setVisibilityEventListener(mContext as Activity?, object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isVisible: Boolean, keyboardHeight: Int): Boolean {
                //键盘弹起或收起
                val params: ViewGroup.LayoutParams? = mRootView!!.layoutParams
                val cl: ConstraintLayout? = mRootView?.findViewById<ConstraintLayout>(R.id.cl_login_bg)
                val paramsCl: ConstraintLayout.LayoutParams = cl?.layoutParams as ConstraintLayout.LayoutParams
                val contentHeight: Double
                if (isVisible) {
                    val dm: DisplayMetrics = mContext!!.resources.displayMetrics
                    contentHeight = dm.heightPixels * 0.95
                    paramsCl.topMargin = QMUIDisplayHelper.dpToPx(28)
                } else {
                    val dm: DisplayMetrics = mContext!!.resources.displayMetrics
                    contentHeight = dm.heightPixels * 0.9
                    paramsCl.topMargin = QMUIDisplayHelper.dpToPx(118)
                }
                if (params != null) {
                    params.height = contentHeight.toInt()
                }
                mBehavior = BottomSheetBehavior.from((mRootView!!.parent) as View)
                // Reassigning the layout params is what applies the new top margin to the panel.
                cl.layoutParams = paramsCl
                return false
            }
        })
    }

    /**
     * Called from both text watchers, so the login button tracks the fields on every edit; the
     * result is also returned to the caller.
     */
    fun enableLogin():Boolean {
        val b = checkPhone() && checkAuthCode()
        mRootView?.findViewById<TextView>(R.id.btn_login)?.isEnabled = b
        return b
    }

}
