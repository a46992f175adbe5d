/*
 * Drives the product detail screen against the stub backend: the product's limits and terms, the
 * repayment figures computed from amount, rate and term, the bounds check on the amount, and
 * applying. Most tests open the screen through open, which waits until the average repayment is
 * shown, so figures are read only after the product has loaded. Terms are picked from the popup
 * list. Amounts are entered by imitating the soft keyboard going up and down, since the amount is
 * checked on that change and not on typing. Applying opens the product web page and stores the
 * product id per user in shared preferences.
 */
package com.zensara.newguide.activity

import android.os.SystemClock
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.zensara.newguide.GuideTest
import com.zensara.newguide.R
import com.zensara.newguide.bean.LocalApplyProdBean
import com.zensara.newguide.manager.UserInfoManager
import com.zensara.newguide.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest : GuideTest() {

    private fun open(id: String, name: String): DetailActivity {
        val detail = Robolectric.buildActivity(DetailActivity::class.java, DetailActivity.createIntent(app, id, name, "home")).setup().get()
        waitUntil { detail.text(R.id.tv_payment_month).isNotEmpty() }
        return detail
    }

    private fun DetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The repayment figures: amount, rate, its name, the average repayment and its name. */
    private fun DetailActivity.figures() = listOf(R.id.tv_total_account, R.id.tv_loan_rate_cur, R.id.tv_loan_rate_cur_name,
            R.id.tv_payment_month, R.id.tv_payment_month_name).joinToString(" ") { text(it) }

    /** Picks the term at [index] from the popup list. */
    private fun DetailActivity.pickTerm(index: Int) {
        // The popup is read as the app's latest popup window, so it must be the one this click
        // just showed.
        click(R.id.ll_payment_time)
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, index, index.toLong())
    }

    /** Types [amount], then the keyboard goes up and down again: the amount is checked when it hides. */
    private fun DetailActivity.enterAmount(amount: String) {
        type(R.id.et_borrowing, amount)
        val decor = window.decorView
        val (w, h) = decor.width to decor.height
        // Two height changes, each followed by a global-layout dispatch, stand in for the keyboard
        // showing and then hiding; the width stays the same, and the second layout restores the
        // first height.
        decor.layout(0, 0, w, h + 2000)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        decor.layout(0, 0, w, h)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
    }

    @Test
    fun detailShowsTheProductCalculatesAndApplies() {
        login()
        val detail = open("3", "速借")
        assertEquals("1000~50000 3~12个月 0.06% 日利率 8000元 10分钟 还款方式：等额本息", listOf(R.id.tv_loan_limit, R.id.tv_loan_time,
                R.id.tv_loan_rate, R.id.tv_loan_rate_name, R.id.tv_loan_limit_aver, R.id.tv_loan_time_aver, R.id.tv_payment_mode).joinToString(" ") { detail.text(it) })
        // Before any input, the amount defaults to 1000, the product's minimum, and the term to
        // the first one, 3 months.
        assertEquals("1000 3个月", detail.text(R.id.et_borrowing) + " " + detail.text(R.id.tv_payment_time))
        // monthly: 0.06% a day is 1.80% a month, shown without float noise; 1000 / 3 + 1000 * 1.8%
        assertEquals("1000.00元 1.80% 月利率 351.33元 月均还款总额", detail.figures())
        // Index 1 is the second term, 6 months: 1000 / 6 + 18 gives 184.67, and the interest part
        // stays at 1000 × 1.8%.
        detail.pickTerm(1)
        assertEquals("6个月", detail.text(R.id.tv_payment_time))
        assertEquals("1000.00元 1.80% 月利率 184.67元 月均还款总额", detail.figures())

        // The top bar's right text opens a dialog fragment tagged with the activity's class name,
        // which is looked up after settle.
        detail.click(R.id.topbar_right_text_resid)
        settle()
        val dialog = detail.supportFragmentManager.findFragmentByTag(DetailActivity::class.java.name)!!.requireView()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.startsWith("可借额度：1000~50000\n借款期限：3~12个月"))

        detail.click(R.id.tv_action)
        val web = waitStarted(ProductWebActivity::class.java)
        assertEquals("速借 ${server.url()}/h5/product.html?id=3 3 home", listOf("title", "mUrl", "mProductId", "mEnterType").joinToString(" ") { web.getStringExtra(it)!! })
        // The applied set is stored as JSON under the user id followed by localApplyProd.
        val applied = Gson().fromJson(SPUtils.getInstance().getString(UserInfoManager.getInstance().userId + "localApplyProd"), LocalApplyProdBean::class.java)
        assertEquals(setOf("3"), applied.data)
    }

    @Test
    fun amountAboveTheMaximumBelowTheMinimumOrEmptyIsReset() {
        val detail = open("3", "速借")
        detail.enterAmount("60000")
        // 60000 is above the 50000 maximum, so a toast names the limit and the field is set back
        // to 50000: 50000 / 3 + 900 = 17566.67.
        assertEquals("预借金额不可大于最高可借金额 50000", ShadowToast.getTextOfLatestToast() + " " + detail.text(R.id.et_borrowing))
        assertEquals("50000.00元 1.80% 月利率 17566.67元 月均还款总额", detail.figures())
        detail.enterAmount("500")
        // 500 is below the 1000 minimum, so the field is set back to 1000.
        assertEquals("预借金额不可小于最低可借金额 1000", ShadowToast.getTextOfLatestToast() + " " + detail.text(R.id.et_borrowing))
        detail.enterAmount("20000")
        // 20000 is in range and is kept: 6666.67 + 360 = 7026.67.
        assertEquals("20000.00元 1.80% 月利率 7026.67元 月均还款总额", detail.figures())
        detail.enterAmount("")
        // An empty field shows a toast asking for an amount and falls back to the minimum.
        assertEquals("请输入预借金额 1000", ShadowToast.getTextOfLatestToast() + " " + detail.text(R.id.et_borrowing))
        assertEquals("1000.00元 1.80% 月利率 351.33元 月均还款总额", detail.figures())
    }

    @Test
    fun dayTermsUseTheDailyRateAndRepayment() {
        val detail = open("5", "易贷")
        assertEquals("7~30天", detail.text(R.id.tv_loan_time))
        // daily: 500 / 7 + 500 * 0.07%
        assertEquals("500.00元 0.07% 日利率 71.78元 日均还款总额", detail.figures())
        detail.pickTerm(2)
        // 17.02 is 500 / 30 + 0.35, so the third term of this product is 30 days.
        assertEquals("500.00元 0.07% 日利率 17.02元 日均还款总额", detail.figures())
    }

    @Test
    fun termListOfAProductWithoutTermsClosesWithoutAPick() {
        // With the product's terms cleared, no repayment figure would appear, so the test waits on
        // the term range text instead of using open.
        server.guide.clearTerms("5")
        val detail = Robolectric.buildActivity(DetailActivity::class.java, DetailActivity.createIntent(app, "5", "易贷", "home")).setup().get()
        waitUntil { detail.text(R.id.tv_loan_time) == "7~30天" }
        detail.click(R.id.ll_payment_time)
        // Dismissing the empty popup must leave the term blank and the screen open.
        shadowOf(app).latestPopupWindow.dismiss()
        assertEquals("", detail.text(R.id.tv_payment_time))
        assertFalse(detail.isFinishing)
    }

    /**
     * Each apply opens the product afresh and returns the set stored once the web page has
     * started.
     */
    private fun apply(id: String, name: String): Set<String> {
        open(id, name).click(R.id.tv_action)
        waitStarted(ProductWebActivity::class.java)
        val json = SPUtils.getInstance().getString(UserInfoManager.getInstance().userId + "localApplyProd")
        return Gson().fromJson(json, LocalApplyProdBean::class.java).data
    }

    @Test
    fun appliedProductsAreKeptForTheDayOnly() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the framework's day (DateUtils) is the app's
        login()
        // stored on an earlier day: dropped at the next apply
        SPUtils.getInstance().put(UserInfoManager.getInstance().userId + "localApplyProd", """{"time":-172800000,"data":["5"]}""")
        assertEquals(setOf("3"), apply("3", "速借"))
        assertEquals(setOf("3", "5"), apply("5", "易贷"))
        // Applying again for a product already in today's set adds no second entry.
        assertEquals(setOf("3", "5"), apply("3", "速借"))
    }
}
