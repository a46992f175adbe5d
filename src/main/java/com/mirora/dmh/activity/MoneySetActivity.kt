/*
 * A profile-settings screen that shows the avatar, nickname and phone, lets the user change the
 * nickname and upload a new avatar, and offers two confirmations that clear stored credentials.
 * mUserInfo is the shared state: initData fills it from the "userInfo" intent extra or from a
 * network query, and setUiUserInfo copies it into the views. The nickname watcher and the avatar
 * upload write edits back into it. Both back paths return it as JSON with ACTIVITY_RESULT_CODE_10,
 * while either logout confirmation finishes with ACTIVITY_RESULT_CODE_11 and no data.
 */
package com.mirora.dmh.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.mirora.dmh.ACTIVITY_RESULT_CODE_10
import com.mirora.dmh.ACTIVITY_RESULT_CODE_11
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.QueryUserInfoBean
import com.mirora.dmh.bean.UploadBean
import com.mirora.dmh.dialog.ChoosePictureDialog
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.net.moneyPostFile
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.utils.setCircleImageFromR
import com.google.gson.Gson
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.qmuiteam.qmui.widget.QMUITopBar

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import org.jetbrains.anko.sdk27.coroutines.onClick

class MoneySetActivity : BaseActivity() {
    /**
     * Held profile that edits are written into and that is serialized back to the caller on exit;
     * it stays null until initData parses or fetches it.
     */
    var mUserInfo: QueryUserInfoBean? = null
    override fun getLayoutResOrView(): Int {
        return R.layout.money_activity_set
    }

    override fun initUi(savedInstanceState: Bundle?) {
        initTopBar()
        findViewById<AppCompatEditText>(R.id.et_user_nick).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps mUserInfo's nickname in step with the field on every edit, including the
            // programmatic setText in setUiUserInfo.
            override fun afterTextChanged(s: Editable?) {
                val s1 = s.toString()
                // A blank or whitespace-only entry such as "   " is rejected. mUserInfo's nickname
                // reverts to the value stored in the field's tag, while the field text itself is
                // left as typed. If no tag was ever set, the nickname becomes null.
                if (TextUtils.isEmpty(s1.trim())) {
                    moneyToast("不可将昵称设置为空")
                    mUserInfo?.let { qb ->
                        qb.data?.let {
                            // 恢复为之前的昵称
                            findViewById<AppCompatEditText>(R.id.et_user_nick).also { et ->
                                it.nickName = et.tag as? String
                            }
                        }
                    }
                } else {
                    mUserInfo?.let { qb ->
                        qb.data?.let {
                            // Stores the trimmed text, so "  Tom " is saved as "Tom".
                            it.nickName = s.toString().trim()
                        }
                    }
                }
            }

        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_user_phone).also {
            // Shows the stored user id until setUiUserInfo replaces it with the profile's mobile
            // number.
            it.text = MoneyUserInfoManager.instance.getUserId()
        }
        var userInfoStr = intent.getStringExtra("userInfo")
        // Gson yields null for a missing extra, which sends control to the network fallback below.
        mUserInfo = Gson().fromJson(userInfoStr, QueryUserInfoBean::class.java)
        if (mUserInfo != null) {
            setUiUserInfo()
        } else {
            "/business-user/v1/wool/user/queryUserInfo".moneyPost(
                QueryUserInfoBean::class.java,
                successCallback = {
                    mUserInfo = it
                    setUiUserInfo()
                },
                failCallback = {
                    moneyToast(it.message)
                }
            )
        }
    }

    private fun setUiUserInfo() {
        // A null or empty avatarUrl both fall back to the bundled launcher drawable.
        if (mUserInfo?.data?.avatarUrl.let {
                TextUtils.isEmpty(it)
            }) {
            findViewById<CircleImageView>(R.id.civ_user_header).also {
                it.setCircleImageFromR(R.drawable.money_ic_launcher)
            }
        } else {
            findViewById<CircleImageView>(R.id.civ_user_header).also { vb ->
                vb.setCircleImageFromNet(mUserInfo?.data?.avatarUrl)
            }
        }
        var userNick = mUserInfo?.data?.nickName


        // The field is filled only for a non-empty nickname, so an empty one leaves the field and
        // its tag untouched.
        if (!userNick.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.et_user_nick).also {
                it.text =
                    Editable.Factory.getInstance().newEditable(mUserInfo?.data?.nickName)
                // Moves the cursor to the end of the inserted nickname.
                it.setSelection(it.text.toString().length)
                // Remembers the loaded nickname so the watcher can restore it when the field is
                // cleared.
                it.tag = mUserInfo?.data?.nickName
            }
        }
        findViewById<TextView>(R.id.tv_user_phone).also {
            // Requires that both the profile and its data be non-null at this point.
            it.text = mUserInfo!!.data!!.mobile
        }
    }


    private fun initTopBar() {
        this.findViewById<QMUITopBar>(R.id.topBar).also {
            it.setTitle("个人设置")
            it.addLeftBackImageButton().apply {
                this.onClick {
                    val tent = Intent()
                    // Returns the possibly edited profile, including a new nickname or avatar URL,
                    // so the caller can refresh without refetching.
                    tent.putExtra("userInfo", Gson().toJson(mUserInfo))
                    setResult(ACTIVITY_RESULT_CODE_10, tent)
                    finish()
                }
            }
        }
    }

    /**
     * Lists the three views that onSingleClick tells apart by comparing against fresh findViewById
     * results.
     */
    override fun getClickView(): List<View> {
        return listOf<View>(
            findViewById<ConstraintLayout>(R.id.cl_header_set),
            findViewById<TextView>(R.id.tv_exit),
            findViewById<TextView>(R.id.tv_login_out)
        )
    }

    override fun onSingleClick(view: View) {
        if (view == findViewById<ConstraintLayout>(R.id.cl_header_set)) {
            // After a picture is chosen, the compressed file is uploaded with no extra form fields
            // while a wait dialog is shown.
            ChoosePictureDialog(
                callback = {
                    WaitDialog.show(this, "正在上传...")
                    var mFile = File(it?.compressPath)
                    "/business-product/v1/wool/task/accept/uploadImage".moneyPostFile(
                        HashMap<String, String>(),
                        mFile,
                        UploadBean::class.java,
                        {
                            // The same WaitDialog call turns the wait dialog into a success tip
                            // that closes after 1000 ms.
                            WaitDialog.show(this, "上传成功", TipDialog.TYPE.SUCCESS)
                                .setTipTime(1000)

                            findViewById<CircleImageView>(R.id.civ_user_header).also { iv ->
                                iv.setCircleImageFromNet(it.data)
                            }
                            // Saves the returned URL in the profile so the result sent back on
                            // exit carries the new avatar.
                            mUserInfo?.data?.avatarUrl = it.data
                        },
                        {
                            // On failure, the error message is toasted and the wait dialog becomes
                            // an error tip that closes after 1000 ms.
                            moneyToast(it.message)
                            WaitDialog.show(this, "上传失败", TipDialog.TYPE.ERROR)
                                .setTipTime(1000)
                        }
                    )
                },
            ).show(this)
        } else if (view == findViewById<TextView>(R.id.tv_exit)) {
            // Asks to confirm leaving the account. On OK, stored credentials are cleared and the
            // screen finishes with ACTIVITY_RESULT_CODE_11 and no profile data.
            MessageDialog.build(this)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setTheme(DialogSettings.THEME.LIGHT)

                .setTitle("")
                .setMessage("确认退出账户?")
                .setCancelable(false)
                .setOkButton(
                    "确定",
                    OnDialogButtonClickListener { dialog, v ->
                        logOut()
                        setResult(ACTIVITY_RESULT_CODE_11)
                        finish()
                        false
                    })
                .setCancelButton("取消").show()
        }
        else if (view == findViewById<TextView>(R.id.tv_login_out)) {
            // Asks to confirm deregistering the account. The OK handler is identical to the exit
            // branch: it clears local credentials and finishes with ACTIVITY_RESULT_CODE_11.
            MessageDialog.build(this)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setTheme(DialogSettings.THEME.LIGHT)

                .setTitle("")
                .setMessage("确认注销账户?")
                .setCancelable(false)
                .setOkButton(
                    "确定",
                    OnDialogButtonClickListener { dialog, v ->
                        logOut()
                        setResult(ACTIVITY_RESULT_CODE_11)
                        finish()
                        false
                    })
                .setCancelButton("取消").show()
        }
    }

    /**
     * The system back button mirrors the top-bar back button. The result is set before
     * super.onBackPressed finishes the activity, so the caller receives it.
     */
    override fun onBackPressed() {
        val tent = Intent()
        tent.putExtra("userInfo", Gson().toJson(mUserInfo))
        setResult(ACTIVITY_RESULT_CODE_10, tent)
        super.onBackPressed()
    }

    /**
     * Overwrites the token, secret and user id with empty strings and sets the agreement flag to
     * "0" through MoneyUserInfoManager.
     */
    private fun logOut() {
        MoneyUserInfoManager.instance.setUserToken("")
        MoneyUserInfoManager.instance.setSecret("")
        MoneyUserInfoManager.instance.setUserId("")
        MoneyUserInfoManager.instance.setIsAgreement("0")
    }
}
