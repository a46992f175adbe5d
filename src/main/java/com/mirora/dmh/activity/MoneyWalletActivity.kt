/*
 * Drives a withdrawal screen where the user moves their balance out through either an alpay
 * account or a bank card. initData fires three requests: the saved payout account goes into
 * mAccountInfo, the balance fills the amount field and is kept as the tag of
 * tv_can_withdrawal_amount, and agreement text fills its label. Two CheckedTextViews pick the
 * type. mAccountInfo then decides whether the saved account is shown in cl_display_container or
 * the typed fields in cl_edit_container, with group_alpay or group_bank. After every edit, tab
 * switch or response, enableCashOUt re-gates the submit button. Submitting posts cashOut, sets a
 * result code and finishes.
 */
package com.mirora.dmh.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mirora.dmh.ACTIVITY_RESULT_CODE_12
import com.mirora.dmh.R
import com.mirora.dmh.WALLET_ACCOUNT_STATUS_YES
import com.mirora.dmh.WITH_DRAWAL_DETAIL
import com.mirora.dmh.WITH_DRAWAL_TYPE_ALPAY
import com.mirora.dmh.WITH_DRAWAL_TYPE_BANK_CARD
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.AgreementBean
import com.mirora.dmh.bean.BalanceBean
import com.mirora.dmh.bean.BankInfoBean
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.bean.WithDrawalBean
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.moneyToast
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBar

import java.math.BigDecimal

import kotlin.math.min

import org.jetbrains.anko.sdk27.coroutines.onClick

//提现页
class MoneyWalletActivity : BaseActivity() {


    /**
     * Returns the layout resource that every findViewById lookup in this class resolves against.
     */
    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_with_drawal
    }

    /**
     * Builds the top bar, then attaches a watcher to each of the four input fields, so that any
     * edit recomputes whether the submit button is enabled.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        initTopBar()

        // Only afterTextChanged does anything. By then the Editable holds the final text, which
        // enableCashOUt reads back from the view itself.
        findViewById<AppCompatEditText>(R.id.et_alpay).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Clearing the bank label matters because enableCashOUt's typed bank-card path needs a
        // non-empty bank name. After any change to the card number, submit stays off until
        // getBankInfo succeeds again through one of the bank click targets.
        findViewById<AppCompatEditText>(R.id.et_bank).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The bank looked up belongs to the card number before this edit
                findViewById<TextView>(R.id.tv_to_bank_name).text = ""
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The name field is needed on both typed paths, alpay and bank card, whenever no usable
        // saved account covers the selected type.
        findViewById<AppCompatEditText>(R.id.et_user_name).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The button state is recomputed first, then the amount is checked against the limits. The
        // checks only show a toast; they never change the text or block submission.
        findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()

                // Text that does not parse, such as "" or ".", skips both warnings. compareTo
                // ignores scale, so "0.00" still matches ZERO below, which equals would not.
                if (s != null && s.toString().trim().toBigDecimalOrNull() != null) {
                    val tempAmount = s.toString().trim()
                    // The tag stays null until getBalance succeeds, so no limit warnings appear
                    // before the balance is known. With tag "50.00", typing "60" toasts the
                    // over-maximum warning.
                    if (findViewById<TextView>(R.id.tv_can_withdrawal_amount).tag != null) {
                        val tempAmountMax = findViewById<TextView>(R.id.tv_can_withdrawal_amount).tag as String
                        if (BigDecimal(tempAmount).compareTo(BigDecimal(tempAmountMax)) > 0) {
                            moneyToast("提现金额不可高于最大提现金额")
                        }
                        if (BigDecimal(tempAmount).compareTo(BigDecimal.ZERO) == 0) {
                            moneyToast("提现金额不可为0")
                        }
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Sets the starting state before any response arrives, while mAccountInfo is still null.
        findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
    }

    /**
     * The back button closes the screen. The right-hand text button opens MoneyBillDetailActivity
     * with WITH_DRAWAL_DETAIL so it lists the withdrawal records.
     */
    private fun initTopBar() {
        val topBar = findViewById<QMUITopBar>(R.id.topBar)
        topBar.setTitle("提现")
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.onClick { finish() }
        val rightBtn = topBar.addRightTextButton("提现明细", R.id.money_qmui_topbar_item_right_text)
        rightBtn.onClick {
            MoneyBillDetailActivity.start(
                this@MoneyWalletActivity,
                "提现明细",
                WITH_DRAWAL_DETAIL
            )
        }
        // The button text is tinted white to match the bar.
        rightBtn.setTextColor(ActivityCompat.getColor(this, R.color.white))
    }

    /**
     * The three requests are started in this order, and each success callback updates only its own
     * views. The balance callback re-gates the button indirectly, because setting the amount text
     * fires the amount watcher.
     */
    override fun initData() {
        getWithDrawalAccountInfo()
        getBalance()
        getAgreementCashOut()
    }

    /**
     * On success, the amount field is prefilled with the whole balance and the cursor is moved to
     * its end. Because the text is set before the tag, the first watcher call sees a null tag and
     * skips the limit warnings. The tag holds the same balance string that the amount watcher and
     * the fill-max button read later.
     */
    private fun getBalance() {
        "/business-financial/v1/wool/finance/balance".moneyPost(
            BalanceBean::class.java,
            successCallback = {
                findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).text =
                    Editable.Factory.getInstance().newEditable(it.data?.balance)
                findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).setSelection(
                    findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).text.toString()
                        .trim().length
                )
                findViewById<TextView>(R.id.tv_can_withdrawal_amount).text =
                    "可提现金额${it.data?.balance}"
                findViewById<TextView>(R.id.tv_can_withdrawal_amount).tag = it.data?.balance
            },
            failCallback = {
                moneyToast(it.message)
            }
        )
    }

    /**
     * Null until the account request succeeds, and set back to null by the delete button. Every
     * visibility choice, enableCashOUt and the submit payload branch on it.
     */
    private var mAccountInfo: WithDrawalBean.DataBean? = null
    /**
     * On success, the account is stored, rendered and the button re-gated. On failure, only the
     * alpay tab is selected, and the containers keep the visibility the layout gave them.
     */
    private fun getWithDrawalAccountInfo() {
        "/business-financial/v1/wool/finance/accountInfo".moneyPost(
            WithDrawalBean::class.java,
            successCallback = {
                mAccountInfo = it.data
                setAccountInfo()
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            },
            failCallback = {
                findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = true
                findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = false
            }
        )
    }

    /**
     * Handles three cases. A valid account with an empty cardNo is shown as its zfbAccount on the
     * alpay tab. A valid account with a cardNo is shown as the card on the bank tab, even if it
     * also has a zfbAccount. Anything else opens the edit form with the alpay fields. The display
     * branches leave the groups' visibility untouched.
     */
    private fun setAccountInfo() {
        if (mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES) {
            if (TextUtils.isEmpty(mAccountInfo?.cardNo)) {
                findViewById<ConstraintLayout>(R.id.cl_display_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = true
                findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = false
                setAccountLogo(mAccountInfo!!.logoUrl)
                findViewById<TextView>(R.id.tv_display_account).text = mAccountInfo?.zfbAccount
            } else {
                findViewById<ConstraintLayout>(R.id.cl_display_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = false
                findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = true
                setAccountLogo(mAccountInfo!!.logoUrl)
                findViewById<TextView>(R.id.tv_display_account).text = mAccountInfo?.cardNo
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_display_container).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility = View.VISIBLE
            findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = true
            findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = false
            findViewById<Group>(R.id.group_alpay).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_bank).visibility = View.GONE
        }
    }

    /**
     * Loads the logo as a bitmap and, once it is ready, resizes iv_account_logo to fit the image's
     * shape before showing it.
     */
    private fun setAccountLogo(logoUrl: String) {
        Glide.with(this)
            .asBitmap()
            .load(logoUrl)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    //按图片宽高比设置 logo 宽度，宽度最多为高度的 2.5 倍
                    var sRatio = resource.width.toFloat() / resource.height
                    sRatio = min(sRatio, 2.5f)
                    // The height is fixed at 40dp and the width follows the ratio. A 200×100 image
                    // gives ratio 2, so the width is 80dp worth of pixels; a 600×100 image gives
                    // 6, capped to 2.5, so 100dp.
                    val width = QMUIDisplayHelper.dpToPx(40).toFloat() * sRatio

                    // Cloning the container keeps the other children's constraints as they are.
                    // Clearing the logo's id removes all of its old constraints, so the ones
                    // rebuilt below do not clash with earlier values.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_display_container))
                    val ivLogoId = R.id.iv_account_logo
                    constraintSet.clear(ivLogoId)
                    // The logo is pinned to the container's left, top and bottom edges.
                    constraintSet.connect(
                        findViewById<ImageView>(R.id.iv_account_logo).id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT
                    )
                    constraintSet.connect(
                        findViewById<ImageView>(R.id.iv_account_logo).id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    constraintSet.connect(
                        findViewById<ImageView>(R.id.iv_account_logo).id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.constrainHeight(
                        findViewById<ImageView>(R.id.iv_account_logo).id,
                        QMUIDisplayHelper.dpToPx(40)
                    )
                    constraintSet.constrainWidth(
                        findViewById<ImageView>(R.id.iv_account_logo).id,
                        width.toInt()
                    )
                    // The new size is applied before the bitmap is set, so the image lands in a
                    // view that already has its final width.
                    constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_display_container))
                    findViewById<ImageView>(R.id.iv_account_logo).setImageBitmap(resource)
                }
            })
    }

    /**
     * These are the views whose clicks reach onSingleClick, where each is matched against a fresh
     * findViewById result.
     */
    override fun getClickView(): List<View> {
        return listOf(
            findViewById<CheckedTextView>(R.id.tv_type_alpay),
            findViewById<CheckedTextView>(R.id.tv_type_bank_card),
            findViewById<ImageView>(R.id.iv_click_bank),
            findViewById<TextView>(R.id.tv_to_bank_name),
            findViewById<TextView>(R.id.tv_to_bank),
            findViewById<TextView>(R.id.tv_withdrawal_action),
            findViewById<ImageView>(R.id.iv_delete),
            findViewById<TextView>(R.id.tv_withdrawal_action_ex)
        )
    }

    /**
     * The when branches compare the clicked view with each looked-up view. The first match runs,
     * and each branch ends by re-gating the button, except the bank lookup and submit branches.
     */
    override fun onSingleClick(view: View) {
        when (view) {
            // When a valid saved account has no zfbAccount, the edit form opens with the alpay
            // fields. When it has one, the display container is shown and keeps the text and logo
            // last set by setAccountInfo.
            findViewById<CheckedTextView>(R.id.tv_type_alpay) -> {
                findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = true
                findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = false
                if (mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES) {
                    if (TextUtils.isEmpty(mAccountInfo?.zfbAccount)) {
                        findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                            View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                            View.VISIBLE

                        findViewById<Group>(R.id.group_alpay).visibility = View.VISIBLE
                        findViewById<Group>(R.id.group_bank).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                            View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                            View.GONE
                    }
                } else {
                    // Without a valid saved account, only the field groups are swapped; container
                    // visibility stays as setAccountInfo or the delete branch left it.
                    findViewById<Group>(R.id.group_alpay).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_bank).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }
            // Mirrors the alpay branch, but uses cardNo to decide between the saved display and
            // the bank fields.
            findViewById<CheckedTextView>(R.id.tv_type_bank_card) -> {
                findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked = true
                findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked = false
                if (mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES) {
                    if (TextUtils.isEmpty(mAccountInfo?.cardNo)) {
                        findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                            View.GONE

                        findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                            View.VISIBLE

                        findViewById<Group>(R.id.group_bank).visibility = View.VISIBLE
                        findViewById<Group>(R.id.group_alpay).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                            View.VISIBLE

                        findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                            View.GONE
                    }
                } else {
                    findViewById<Group>(R.id.group_bank).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_alpay).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }
            // All three bank views start the same lookup. An empty card number shows a toast and
            // returns, so no request is sent.
            findViewById<ImageView>(R.id.iv_click_bank), findViewById<TextView>(R.id.tv_to_bank_name),
            findViewById<TextView>(R.id.tv_to_bank) -> {
                val number = findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
                if (TextUtils.isEmpty(number)) {
                    moneyToast("请输入银行卡号")
                    return
                }
                getBankInfo()
            }
            // Copies the stored balance into the amount field. Setting the text fires the amount
            // watcher, which re-gates the button; the cursor position is not changed here.
            findViewById<TextView>(R.id.tv_withdrawal_action_ex) -> {
                // Nothing to fill before the balance has loaded
                val maxAmount = findViewById<TextView>(R.id.tv_can_withdrawal_amount).tag as? String ?: return
                findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).text =
                    Editable.Factory.getInstance().newEditable(maxAmount)
            }
            // Forgets the saved account on this screen only; no request is sent. The edit form
            // then opens for whichever type is checked, and from now on enableCashOUt and submit
            // rely on the typed fields.
            findViewById<ImageView>(R.id.iv_delete) -> {
                mAccountInfo = null
                if (findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked) {
                    findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                        View.GONE

                    findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                        View.VISIBLE

                    findViewById<Group>(R.id.group_alpay).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_bank).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_display_container).visibility =
                        View.GONE

                    findViewById<ConstraintLayout>(R.id.cl_edit_container).visibility =
                        View.VISIBLE

                    findViewById<Group>(R.id.group_alpay).visibility = View.GONE
                    findViewById<Group>(R.id.group_bank).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            }
            // Collects amount and type, adds account fields from either the saved account or the
            // typed inputs, and posts the withdrawal.
            findViewById<TextView>(R.id.tv_withdrawal_action) -> {
                val map = hashMapOf<String, String>()

                val type =
                    if (findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked) WITH_DRAWAL_TYPE_ALPAY else WITH_DRAWAL_TYPE_BANK_CARD

                val amount =
                    findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).text.toString()
                        .trim()
                map["amount"] = amount
                map["type"] = type.toString()

                // setAllData is true only when a valid saved account holds the account field for
                // the selected type. For example, a valid account with only a cardNo, while alpay
                // is selected, gives false, so the typed name and zfbAccount are sent instead.
                var setAllData = false
                if (type == WITH_DRAWAL_TYPE_ALPAY) {
                    setAllData =
                        mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES && !TextUtils.isEmpty(
                            mAccountInfo?.zfbAccount
                        )
                }
                if (type == WITH_DRAWAL_TYPE_BANK_CARD) {
                    setAllData =
                        mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES && !TextUtils.isEmpty(
                            mAccountInfo?.cardNo
                        )
                }

                // setAllData already requires a non-null account with valid status, so this
                // condition is true exactly when setAllData is false.
                if (mAccountInfo == null || mAccountInfo!!.status != WALLET_ACCOUNT_STATUS_YES || !setAllData) {
                    val name =
                        findViewById<AppCompatEditText>(R.id.et_user_name).text.toString().trim()
                    map["name"] = name
                    if (type == WITH_DRAWAL_TYPE_ALPAY) {
                        val alapayNumber =
                            findViewById<AppCompatEditText>(R.id.et_alpay).text.toString().trim()
                        map["zfbAccount"] = alapayNumber
                    } else {
                        val bankNumber =
                            findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
                        map["cardNo"] = bankNumber

                        val bankName =
                            findViewById<TextView>(R.id.tv_to_bank_name).text.toString().trim()
                        // The bank name is taken from the label that getBankInfo filled, not from
                        // anything the user typed.
                        map["bankName"] = bankName
                    }
                } else {
                    // With a usable saved account, its own name is sent, with the account of the
                    // selected type: cardNo and bankName for a bank card, otherwise zfbAccount.
                    map["name"] = mAccountInfo!!.name
                    if (type == WITH_DRAWAL_TYPE_BANK_CARD) {
                        map["cardNo"] = mAccountInfo!!.cardNo
                        map["bankName"] = mAccountInfo!!.bankName
                    } else {
                        map["zfbAccount"] = mAccountInfo!!.zfbAccount
                    }
                }

                "/business-financial/v1/wool/finance/cashOut".moneyPost(
                    map,
                    MoneyBo::class.java,
                    {
                    },
                    {
                        // The second lambda handles success: it shows a toast, returns
                        // ACTIVITY_RESULT_CODE_12 to the caller and closes the screen.
                        moneyToast("已发起提现申请")
                        setResult(ACTIVITY_RESULT_CODE_12)
                        finish()
                    },
                    {
                        // On failure, the server message is shown and the screen stays open, so
                        // the user can change the input and submit again.
                        moneyToast(it.message)
                    }
                )
            }
        }
    }

    // 可提现
    private fun enableCashOUt(): Boolean {
        // Applies the same account rules as submit. The amount must parse to a nonzero value, then
        // either a valid saved account has the selected type's field, or the typed fields for that
        // type are all filled. The balance limit is not checked here.
        val type = if (findViewById<CheckedTextView>(R.id.tv_type_alpay).isChecked) WITH_DRAWAL_TYPE_ALPAY else WITH_DRAWAL_TYPE_BANK_CARD
        val tempAmount =
            findViewById<AppCompatEditText>(R.id.et_withdrawal_amount).text.toString()
                .trim()

        //验证金额
        if (TextUtils.isEmpty(tempAmount)) {
            // An empty or all-space amount disables submit before the type is looked at.
            return false
        }

        // Text that is no number, such as a lone ".", counts as no amount
        if ((tempAmount.toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) == 0) {
            // "0", "0.00" and "." all reach this return.
            return false
        }

        if (type == WITH_DRAWAL_TYPE_ALPAY) {
            // A valid (status 1) loaded account with a zfbAccount qualifies here, as on submit.
            if (mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES && !TextUtils.isEmpty(mAccountInfo?.zfbAccount)) {
                return true
            }
            // Without a usable saved alpay account, both the typed name and the alpay number must
            // be non-blank after trimming.
            val userName = findViewById<AppCompatEditText>(R.id.et_user_name).text.toString().trim()
            val alapayNumber = findViewById<AppCompatEditText>(R.id.et_alpay).text.toString().trim()
            if (
                TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(alapayNumber)
            ) {
                return false
            }
            return true
        } else {
            // The saved-account shortcut for bank cards depends on cardNo, just as submit's
            // setAllData does.
            if (mAccountInfo != null && mAccountInfo!!.status == WALLET_ACCOUNT_STATUS_YES && !TextUtils.isEmpty(mAccountInfo?.cardNo)) {
                return true
            }
            val userName = findViewById<AppCompatEditText>(R.id.et_user_name).text.toString().trim()
            val bankNumber = findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
            // This label is filled only by getBankInfo and is cleared by the card watcher, so the
            // typed bank path requires a successful lookup for the current card number.
            val bankName = findViewById<TextView>(R.id.tv_to_bank_name).text.toString().trim()
            if (
                TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(bankNumber)
                || TextUtils.isEmpty(bankName)
            ) {
                return false
            }
            return true
        }
    }

    /**
     * Sends the trimmed card number under "cardNumber". On success, the returned bank name is
     * shown and the button re-gated; a null bankName leaves the label empty, so submit stays off.
     * On failure, the server message is shown, the label is cleared and the button is disabled
     * directly.
     */
    private fun getBankInfo() {
        val map = hashMapOf<String, String>()
        val bankCardNumber = findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
        map["cardNumber"] = bankCardNumber

        "/business-financial/v1/wool/finance/queryBankInfoByCardNumber".moneyPost(
            map,
            BankInfoBean::class.java,
            successCallback = {
                findViewById<TextView>(R.id.tv_to_bank_name).text = it.data?.bankName
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = enableCashOUt()
            },
            failCallback = {
                moneyToast(it.message)
                findViewById<TextView>(R.id.tv_to_bank_name).text = ""
                findViewById<TextView>(R.id.tv_withdrawal_action).isEnabled = false
            }
        )
    }

    /**
     * Fetches agreement text for the cash-out screen and shows it in tv_cash_out_agreement. A
     * failure only shows a toast, and the label keeps its layout text.
     */
    private fun getAgreementCashOut() {
        val map = hashMapOf<String, String>()
        // The request map holds only strings, so the type is sent as the text "7".
        map["type"] = 7.toString()

        "/business-user/v1/wool/user/agreement".moneyPost(
            map,
            AgreementBean::class.java,
            successCallback = {
                findViewById<TextView>(R.id.tv_cash_out_agreement).text = it.data.text
            },
            failCallback = {
                moneyToast(it.message)
            }
        )
    }

}
