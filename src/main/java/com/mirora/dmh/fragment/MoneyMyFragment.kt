/*
 * Shows the signed-in user's profile screen: avatar, nickname, masked phone and wallet balance,
 * plus entry points to the order lists, settings, wallet and withdrawal history. A profile fetched
 * by queryUserInfo is stored in mUserInfo and then drawn by setUiUserInfo. Edits come back from
 * the settings screen through onActivityResult and are sent to the server by upDateUserInfo. Login
 * state from MoneyUserInfoManager controls whether the profile is fetched, whether pull-to-refresh
 * is on, and whether clicks handled by onSingleClick navigate or open a login dialog. Login and
 * logout events in onMessageBus switch the screen between its filled and empty states.
 */
package com.mirora.dmh.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mirora.dmh.ACTIVITY_REQUEST_CODE_10
import com.mirora.dmh.ACTIVITY_REQUEST_CODE_12
import com.mirora.dmh.ACTIVITY_RESULT_CODE_10
import com.mirora.dmh.ACTIVITY_RESULT_CODE_11
import com.mirora.dmh.ACTIVITY_RESULT_CODE_12
import com.mirora.dmh.BILL_DETAIL
import com.mirora.dmh.MSG_LOGIN_IN
import com.mirora.dmh.MSG_LOGIN_OUT
import com.mirora.dmh.R
import com.mirora.dmh.activity.MoneyAboutOurActivity
import com.mirora.dmh.activity.MoneyBillDetailActivity
import com.mirora.dmh.activity.MoneyMyOrderActivity
import com.mirora.dmh.activity.MoneySetActivity
import com.mirora.dmh.activity.MoneyWalletActivity
import com.mirora.dmh.base.BaseFragment
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.QueryUserInfoBean
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.mirora.dmh.utils.setCircleImageFromNet
import com.mirora.dmh.utils.setCircleImageFromR
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 我的
 */
class MoneyMyFragment : BaseFragment() {
    /**
     * Holds the last profile loaded from the server or returned by settings. It stays null until
     * one of those arrives, and setUiEmptyUserInfo does not clear it.
     */
    private var mUserInfo: QueryUserInfoBean? = null

    companion object {
        /**
         * Puts the title in the arguments bundle so that it survives when the system recreates the
         * fragment.
         */
        fun newInstance(title: String): MoneyMyFragment {
            val args = Bundle()
            args.putString("title", title);
            val fragment = MoneyMyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_fragment_my
    }

    /**
     * onSingleClick compares the clicked view against these same views by identity, so adding a
     * view here also needs a matching branch there. This uses requireView, so it can only run once
     * the view exists.
     */
    override fun getClickView(): List<View> {
        return listOf(
            requireView().findViewById<LinearLayout>(R.id.ll_to_submit),
            requireView().findViewById<LinearLayout>(R.id.ll_in_review),
            requireView().findViewById<LinearLayout>(R.id.ll_un_qualified),
            requireView().findViewById<LinearLayout>(R.id.ll_has_complete),
            requireView().findViewById<ImageView>(R.id.iv_set),
            requireView().findViewById<CircleImageView>(R.id.civ_user_header),
            requireView().findViewById<TextView>(R.id.tv_user_name),
            requireView().findViewById<TextView>(R.id.tv_user_phone),
            requireView().findViewById<ConstraintLayout>(R.id.cl_wallet),
            requireView().findViewById<LinearLayout>(R.id.ll_billing),
        );
    }

    /**
     * The about row gets its own listener here rather than going through getClickView, so it opens
     * without the login check in onSingleClick.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            startActivity(Intent(activity, MoneyAboutOurActivity::class.java))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(OnRefreshListener {
                if (MoneyUserInfoManager.instance.isLogin())
                    queryUserInfo()
            })
        // Enabled state is set once here; later onMessageBus, onActivityResult and the login
        // dialog callback update it when login state changes.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(MoneyUserInfoManager.instance.isLogin())
        // Nothing on this screen pages, so load-more is switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    /**
     * The first load happens only when logged in; otherwise the layout's default text stays until
     * a login event arrives.
     */
    override fun initData() {
        if (MoneyUserInfoManager.instance.isLogin())
            queryUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result is ignored entirely
        if (resultCode == Activity.RESULT_CANCELED) return
        when (resultCode) {
            // ACTIVITY_RESULT_CODE_10 carries the edited profile as JSON under "userInfo".
            ACTIVITY_RESULT_CODE_10 -> {
                val userInfoData = data?.getStringExtra("userInfo")
                // Example: if only the nickname was edited, the nickname comparison below differs,
                // so the new profile is shown and sent to the server; if nothing changed, nothing
                // is sent.
                val userInfo = Gson().fromJson(userInfoData, QueryUserInfoBean::class.java)

                //判断数据是否更新
                if (userInfo?.data?.avatarUrl != mUserInfo?.data?.avatarUrl || userInfo?.data?.nickName != mUserInfo?.data?.nickName) {
                    // mUserInfo must be assigned before setUiUserInfo, because that method reads
                    // the avatar from mUserInfo rather than from its argument.
                    mUserInfo = userInfo
                    setUiUserInfo(mUserInfo!!)
                    //更新数据
                    upDateUserInfo()
                }
            }

            // ACTIVITY_RESULT_CODE_11 resets the screen to its empty state and re-enables
            // pull-to-refresh only if still logged in.
            ACTIVITY_RESULT_CODE_11 -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .setEnableRefresh(MoneyUserInfoManager.instance.isLogin())
                // After this, the name line shows the placeholder text when still logged in and
                // the login/register prompt when not.
                setUiEmptyUserInfo()

            }

            // ACTIVITY_RESULT_CODE_12 re-fetches the whole profile, which also refreshes the wallet
            // balance shown.
            ACTIVITY_RESULT_CODE_12 -> {
                queryUserInfo()
            }
        }
        // super runs for every non-cancelled result, including codes not matched above; a
        // cancelled result returns early and skips it.
        super.onActivityResult(requestCode, resultCode, data)

    }

    @SuppressLint("SetTextI18n")
    override fun onMessageBus(event: Any?, code: Int) {
        // The base handling runs first, then this fragment reacts only to the two login codes.
        super.onMessageBus(event, code)
        // MSG_LOGIN_OUT and MSG_LOGIN_IN are separate from the activity result codes of the same
        // values.
        if (code == MSG_LOGIN_OUT) {
            // Pull-to-refresh is turned off so the logged-out empty state cannot be pulled.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            //登出
            setUiEmptyUserInfo()
        }
        if (code == MSG_LOGIN_IN) {
            //登录
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            // A fresh login refills the screen from the server instead of reusing any earlier
            // mUserInfo.
            queryUserInfo()
        }
    }

    /**
     * Sends only the non-empty avatarUrl and nickName from mUserInfo, so a blank field is left out
     * of the request. If both are empty, the request goes out with an empty map. Only success is
     * reported to the user, through a toast.
     */
    private fun upDateUserInfo() {
        val map: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(mUserInfo?.data?.avatarUrl)) {
            map["avatarUrl"] = mUserInfo!!.data!!.avatarUrl
        }
        if (!TextUtils.isEmpty(mUserInfo?.data?.nickName)) {
            map["nickName"] = mUserInfo!!.data!!.nickName
        }
        "/business-user/v1/wool/user/updateUserInfo".moneyPost(
            map,
            MoneyBo::class.java,
            successCallback = {
                moneyToast("用户信息保存成功")
            },
            failCallback = {
            }
        )
    }

    /**
     * Both callbacks call finishRefresh so the refresh indicator stops whether the request
     * succeeds or fails. On success the profile is stored before it is drawn, which setUiUserInfo
     * needs for the avatar.
     */
    @SuppressLint("SetTextI18n")
    private fun queryUserInfo() {
        "/business-user/v1/wool/user/queryUserInfo".moneyPost(QueryUserInfoBean::class.java,
            successCallback = {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                mUserInfo = it
                setUiUserInfo(it)

            },
            failCallback = {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

            })
    }

    /**
     * Empty fields fall back to defaults: the bundled head drawable for the avatar, the
     * placeholder text for the nickname, and "- - -" for the balance.
     */
    @SuppressLint("SetTextI18n")
    private fun setUiUserInfo(userInfo: QueryUserInfoBean?) {
        if (TextUtils.isEmpty(mUserInfo?.data?.avatarUrl)) {
            requireView().findViewById<CircleImageView>(R.id.civ_user_header)
                .setCircleImageFromR(R.drawable.money_my_head)
        } else {
            requireView().findViewById<CircleImageView>(R.id.civ_user_header)
                .setCircleImageFromNet(mUserInfo?.data?.avatarUrl)

        }
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            if (TextUtils.isEmpty(userInfo?.data?.nickName))
                "每天赚，我的私房钱" else userInfo?.data?.nickName
        // The masked phone has no fallback, so userInfo and its data must be non-null when this is
        // called.
        requireView().findViewById<TextView>(R.id.tv_user_phone).text = userInfo!!.data!!.mobileHide
        requireView().findViewById<TextView>(R.id.tv_wallet_amount).text =
            if (TextUtils.isEmpty(userInfo.data?.balance)) "- - -" else userInfo.data?.balance
    }

    /**
     * Resets the four profile fields to defaults without touching mUserInfo or the refresh state;
     * callers set the refresh state themselves.
     */
    private fun setUiEmptyUserInfo() {
        requireView().findViewById<CircleImageView>(R.id.civ_user_header)
            .setCircleImageFromR(R.drawable.money_my_head)
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            if (MoneyUserInfoManager.instance.isLogin()) "每天赚，我的私房钱" else "登录/注册"
        // The phone line shows the same placeholder text whatever the login state.
        requireView().findViewById<TextView>(R.id.tv_user_phone).text = "每天赚，我的私房钱"
        requireView().findViewById<TextView>(R.id.tv_wallet_amount).text = "- - -"
    }

    /**
     * The login check comes before any navigation, so none of the views from getClickView does
     * anything other than open the login dialog while logged out.
     */
    override fun onSingleClick(view: View) {
        if (!MoneyUserInfoManager.instance.isLogin()) {
            // On successful login, the dialog closes, refresh is re-enabled from the now-current
            // login state, and the profile is fetched; on failure only a toast is shown.
            val loginDialog =
                LoginDialogFragment.newInstance(
                    {
                        it.dismissAllowingStateLoss()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableRefresh(MoneyUserInfoManager.instance.isLogin())
                        queryUserInfo()
                    },
                    {
                        moneyToast("登录失败")
                    })
            // activity!! requires the fragment to be attached when clicked.
            loginDialog.show(activity!!.supportFragmentManager, "javaClass")
            return
        }
        when (view) {
            // The four order rows open the same order screen and differ only in the integer passed
            // to createIntent, 1 through 4.
            requireView().findViewById<LinearLayout>(R.id.ll_to_submit) ->
                startActivity(MoneyMyOrderActivity.createIntent(activity as Context, 1))

            requireView().findViewById<LinearLayout>(R.id.ll_in_review) ->
                startActivity(MoneyMyOrderActivity.createIntent(activity as Context, 2))

            requireView().findViewById<LinearLayout>(R.id.ll_un_qualified) ->
                startActivity(MoneyMyOrderActivity.createIntent(activity as Context, 3))

            requireView().findViewById<LinearLayout>(R.id.ll_has_complete) ->
                startActivity(MoneyMyOrderActivity.createIntent(activity as Context, 4))

            // The settings icon, avatar, name and phone all lead to the same settings screen.
            requireView().findViewById<ImageView>(R.id.iv_set),
            requireView().findViewById<CircleImageView>(R.id.civ_user_header),
            requireView().findViewById<TextView>(R.id.tv_user_name),
            requireView().findViewById<TextView>(R.id.tv_user_phone) -> {
                val intent = Intent(activity, MoneySetActivity::class.java)
                // The current profile travels as JSON; when no profile has loaded yet, Gson writes
                // the text null.
                intent.putExtra("userInfo", Gson().toJson(mUserInfo))
                // The request code pairs with ACTIVITY_RESULT_CODE_10, which is handled in
                // onActivityResult.
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_10)

            }

            // Opened for a result so that returning with ACTIVITY_RESULT_CODE_12 makes
            // onActivityResult fetch the profile again and refresh the balance.
            requireView().findViewById<ConstraintLayout>(R.id.cl_wallet) -> {
                //跳转钱包页面
                startActivityForResult(Intent(activity, MoneyWalletActivity::class.java), ACTIVITY_REQUEST_CODE_12)
            }

            // Started directly rather than for a result, so returning from withdrawal history does
            // not reload the profile.
            requireView().findViewById<LinearLayout>(R.id.ll_billing) ->
                //提现明细
                MoneyBillDetailActivity.start(activity!!, "提现明细", BILL_DETAIL)
        }

    }

}
