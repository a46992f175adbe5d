/*
 * Robolectric tests drive the wallet cash-out screen against the test server's money store,
 * starting from a balance set for a logged-in user and opened from the My tab. The first test
 * follows bank-card cash-out from start to end: card lookup, the enable state of the submit
 * button, the amount checks, submission, and result code 18 reaching the tab activity so My
 * reloads the balance. It then checks the bill list and the saved account. The second test opens
 * the screen logged out with odd input, then checks that a saved account holding both a bank card
 * and an Alipay account starts on the bank card.
 */
package com.mirora.dmh.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.fragment.MoneyMyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyWalletActivityTest : MoneyTestSupport() {

    /**
     * Reads a view's current text as a String by id from an activity; the View overload at the end
     * of the class does the same for list rows.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun cashOutToABankCardIsRefusedAboveTheBalanceAndLowersItWithin() {
        // The user id returned by login is the key for the server-side balance, so the wallet
        // shows this user's money.
        server.money.setBalance(login("13500001111"), "20.00")
        val tabs = open(MoneyTabActivity::class.java)
        // first() throws if the tab activity has no My fragment, which fails the test early.
        val my = tabs.supportFragmentManager.fragments.filterIsInstance<MoneyMyFragment>().first()
        // A lambda rather than a value, so each waitUntil poll rereads the label after My
        // refreshes.
        val myBalance = { my.requireView().findViewById<TextView>(R.id.tv_wallet_amount).text.toString() }
        waitUntil { myBalance() == "20.00" }
        tap(my.requireView().findViewById(R.id.cl_wallet))
        // The intent My started is captured and reused to open the wallet, so it can be handed
        // back with the result at the receiveResult call below.
        val toWallet = shadowOf(tabs).nextStartedActivity
        val w = open(MoneyWalletActivity::class.java, toWallet)
        // The amount field is prefilled with the whole balance once it loads, so both conditions
        // mark a fully loaded screen.
        waitUntil { text(w, R.id.et_withdrawal_amount) == "20.00" && text(w, R.id.tv_cash_out_agreement).isNotEmpty() }
        assertEquals("可提现金额20.00", text(w, R.id.tv_can_withdrawal_amount))
        assertEquals("提现申请提交后1-3个工作日内到账，请确认收款账户与姓名一致。", text(w, R.id.tv_cash_out_agreement))
        assertEquals(View.VISIBLE, w.findViewById<View>(R.id.cl_edit_container).visibility)

        tap(w.findViewById(R.id.tv_type_bank_card))
        assertEquals(View.VISIBLE, w.findViewById<View>(R.id.group_bank).visibility)
        w.findViewById<TextView>(R.id.et_user_name).text = "张三"
        // A card number the lookup does not recognise gives a toast and no bank name.
        w.findViewById<TextView>(R.id.et_bank).text = "6200000000000000"
        tap(w.findViewById(R.id.tv_to_bank))
        waitUntil { toast() == "未查询到银行卡信息，请检查卡号" }
        w.findViewById<TextView>(R.id.et_bank).text = "6222021234567890123"
        // A name and a card number are not enough: submission stays off until a bank name has been
        // looked up.
        assertFalse(w.findViewById<View>(R.id.tv_withdrawal_action).isEnabled) // no bank name yet
        tap(w.findViewById(R.id.tv_to_bank))
        waitUntil { text(w, R.id.tv_to_bank_name) == "中国工商银行" }
        assertTrue(w.findViewById<View>(R.id.tv_withdrawal_action).isEnabled)
        w.findViewById<TextView>(R.id.et_bank).text = "6222021234567890124" // the card edited: its bank is asked again
        assertEquals("", text(w, R.id.tv_to_bank_name))
        assertFalse(w.findViewById<View>(R.id.tv_withdrawal_action).isEnabled)
        w.findViewById<TextView>(R.id.et_bank).text = "6222021234567890123"
        tap(w.findViewById(R.id.tv_to_bank))
        waitUntil { text(w, R.id.tv_to_bank_name) == "中国工商银行" }

        // 30.00 exceeds the 20.00 balance, so the input check toasts as soon as the text changes.
        w.findViewById<TextView>(R.id.et_withdrawal_amount).text = "30.00"
        assertEquals("提现金额不可高于最大提现金额", toast())
        // Submitting anyway gives a second check with its own message, and the screen stays open.
        tap(w.findViewById(R.id.tv_withdrawal_action))
        waitUntil { toast() == "提现金额不能大于可提现金额" }
        assertFalse(w.isFinishing)
        tap(w.findViewById(R.id.tv_withdrawal_action_ex)) // 全部提现
        assertEquals("20.00", text(w, R.id.et_withdrawal_amount))

        // 5.50 is within the balance, so submission finishes the wallet with result code 18.
        w.findViewById<TextView>(R.id.et_withdrawal_amount).text = "5.50"
        tap(w.findViewById(R.id.tv_withdrawal_action))
        waitUntil { w.isFinishing }
        assertEquals("已发起提现申请", toast())
        assertEquals(18, shadowOf(w).resultCode)
        // Forwarding code 18 to the tab activity makes My reload, and 20.00 minus 5.50 gives
        // 14.50.
        shadowOf(tabs).receiveResult(toWallet, 18, null)
        waitUntil { myBalance() == "14.50" }

        // Extra type 1 opens the bill list on cash-outs; the new one is at adapter position 1,
        // labelled with the bank name and the amount.
        val cashOuts = open(MoneyBillDetailActivity::class.java, Intent(app, MoneyBillDetailActivity::class.java).putExtra("type", 1))
        val rv = cashOuts.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter?.itemCount == 2 }
        assertEquals("提现到中国工商银行 5.50", row(rv, 1).let { text(it, R.id.tv_type_name) + " " + text(it, R.id.tv_amount) })

        val again = open(MoneyWalletActivity::class.java) // the account is kept
        // On a new open the saved card is shown in the display container and the bank-card type is
        // already checked.
        waitUntil { text(again, R.id.tv_display_account) == "6222021234567890123" }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.cl_display_container).visibility)
        assertTrue(again.findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked)
    }

    @Test
    fun oddAmountsAndASavedBankCardBesideAnAlipayAccount() {
        val early = open(MoneyWalletActivity::class.java) // logged out: no balance comes
        waitUntil { toast() == "登录失效，请重新登录" }
        tap(early.findViewById(R.id.tv_withdrawal_action_ex)) // 全部提现 before a balance: nothing to fill
        assertEquals("", text(early, R.id.et_withdrawal_amount))
        // A lone "." is not a valid amount, so submission stays disabled.
        early.findViewById<TextView>(R.id.et_withdrawal_amount).text = "."
        assertFalse(early.findViewById<View>(R.id.tv_withdrawal_action).isEnabled)

        val uid = login("13500002222")
        server.money.setBalance(uid, "20.00")
        // The saved account holds a name, an Alipay account and a bank card with its bank name.
        server.money.setAccount(uid, "张三", "zs@example.com", "6222021234567890123", "中国工商银行")
        val w = open(MoneyWalletActivity::class.java)
        waitUntil { text(w, R.id.et_withdrawal_amount) == "20.00" && text(w, R.id.tv_display_account) == "6222021234567890123" }
        // With both accounts saved, the bank card is the preselected type.
        assertTrue(w.findViewById<CheckedTextView>(R.id.tv_type_bank_card).isChecked)
        w.findViewById<TextView>(R.id.et_withdrawal_amount).text = "5.00"
        tap(w.findViewById(R.id.tv_withdrawal_action)) // the bank card is sent, not the Alipay account
        waitUntil { w.isFinishing }
        assertEquals("已发起提现申请", toast())
    }

    /**
     * View overload of the text helper, used on list rows.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
}
