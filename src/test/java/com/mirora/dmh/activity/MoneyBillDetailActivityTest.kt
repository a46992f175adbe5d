/*
 * Drives the bill-detail screen in its two modes, chosen by the "type" extra: 1 lists cash-outs
 * and 2 lists bills grouped under a month header. The test first opens mode 1 with no records. It
 * then files two cash-outs through the API and reopens both modes. It checks the month header, the
 * newest-first order of the bills, and that clicking the header folds its group away.
 */
package com.mirora.dmh.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.qmuiteam.qmui.widget.QMUITopBar
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyBillDetailActivityTest : MoneyTestSupport() {

    /**
     * Each call builds a fresh activity. The top bar titles asserted below show which list each
     * "type" gives: 1 is "提现明细" and 2 is "账单明细".
     */
    private fun list(type: Int) = open(MoneyBillDetailActivity::class.java, Intent(app, MoneyBillDetailActivity::class.java).putExtra("type", type))

    @Test
    fun billsGroupedByMonthAndCashOutsOrEmptyText() {
        // The 10.00 balance is more than the 5.00 that the two cash-outs below take together (3.00
        // + 2.00).
        server.money.setBalance(login("13500002222"), "10.00")
        val empty = list(1)
        waitUntil { empty.findViewById<TextView>(R.id.tv_empty_content)?.text?.toString() == "无提现明细" }
        // With no records the list gets no adapter at all, so emptiness is checked as a null
        // adapter rather than a zero count.
        assertNull(empty.findViewById<RecyclerView>(R.id.recyclerView).adapter)

        for (amount in listOf("3.00", "2.00")) {
            // Each cash-out must answer null. The 3.00 is filed before the 2.00, which is why the
            // list below shows -2.00 first.
            assertNull(call("/business-financial/v1/wool/finance/cashOut", mapOf("amount" to amount, "type" to "1", "name" to "李四", "zfbAccount" to "lisi@example.com")))
        }
        val bills = list(2)
        assertEquals("账单明细", bills.findViewById<QMUITopBar>(R.id.topBar).title.toString())
        val rv = bills.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter?.itemCount == 3 } // the month, opened, and its two bills
        assertEquals(SimpleDateFormat("yyyy年MM月").format(Date()), row(rv, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("-2.00 审核中", "-3.00 审核中"), (1..2).map { i ->
            row(rv, i).let { "${it.findViewById<TextView>(R.id.tv_amount).text} ${it.findViewById<TextView>(R.id.tv_bill_type).text}" }
        })
        row(rv, 0).performClick()
        // Clicking the month row folds its two bills away, so 3 rows become 1.
        assertEquals(1, rv.adapter!!.itemCount)

        val cashOuts = list(1)
        assertEquals("提现明细", cashOuts.findViewById<QMUITopBar>(R.id.topBar).title.toString())
        val rv2 = cashOuts.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv2.adapter?.itemCount == 3 }
        // Row 1 is the first cash-out under the month header at row 0.
        assertEquals("提现到支付宝", row(rv2, 1).findViewById<TextView>(R.id.tv_type_name).text.toString())
    }
}
