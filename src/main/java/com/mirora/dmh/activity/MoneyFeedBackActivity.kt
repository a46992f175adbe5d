/*
 * Feedback screen where the user types up to 500 characters, optionally adds a contact, and
 * submits after confirming in a dialog. The submit button starts disabled and is turned on by the
 * text watcher from initData once the feedback field has text. The watcher also updates the
 * character counter. Tapping submit opens a confirmation dialog; confirming posts the trimmed
 * content to the feedback endpoint, which closes the screen on success or shows the error message
 * on failure.
 */
package com.mirora.dmh.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.dialog.MoneySubmitDialog
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import kotlinx.android.synthetic.main.money_activity_feed_back.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 意见反馈页面
 *
 */
class MoneyFeedBackActivity : BaseActivity() {
    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_feed_back
    }

    override fun initUi(savedInstanceState: Bundle?) {
        initTopBar()
    }

    private fun initTopBar() {
        topBar.setTitle("意见反馈")
        topBar.addLeftBackImageButton().onClick {
            finish()
        }
        // Starts disabled because the field is empty on entry; only the text watcher turns it back
        // on.
        tv_submit.isEnabled = false
    }

    override fun initData() {
        et_feed_back.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enabled for any non-empty text, including whitespace only, even though the
                // submitted content is trimmed later.
                tv_submit.isEnabled = s?.toString()?.length!! > 0
                val length = s?.toString()?.length!!
                // For example, 120 characters shows "120/500".
                if (length <= 500) {
                    tv_count.text = "${length}/500"
                } else {
                    // Text already trimmed may be shorter than the limit
                    et_feed_back.setText(Editable.Factory.getInstance().newEditable(s.toString().trim().take(500)))
                    moneyToast("不要超过500字")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun getClickView(): List<View> {
        return listOf(
            tv_submit
        )
    }

    override fun onSingleClick(view: View) {
        when (view) {
            tv_submit -> {
                // Both values are read when submit is tapped, so edits made while the dialog is
                // open are not sent.
                val feedback = et_feed_back.text.toString().trim()
                val phone = et_contact.text.toString().trim()
                // The lambda runs on confirmation: it closes the dialog first, then starts the
                // request.
                MoneySubmitDialog.newInstance {
                    it.dismissAllowingStateLoss()
                    val map = HashMap<String, String>()
                    map["content"] = feedback
                    // The contact key is sent only when the trimmed phone text is non-empty;
                    // otherwise the request carries content alone.
                    if(!TextUtils.isEmpty(phone)){
                        map["contact"] = phone
                    }
                    "/business-user/v1/wool/user/feedback".moneyPost(map,MoneyBo::class.java, successCallback = {
                        finish()
                        moneyToast("提交成功")
                    }, failCallback = {
                        moneyToast(it.message)
                    })
                }.show(this)

            }
        }
    }
}
