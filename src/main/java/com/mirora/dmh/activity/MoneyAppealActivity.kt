/*
 * Lets the user write a reason for an order appeal or arbitration and submit it. Callers build the
 * intent with createIntent, and initIntent reads its title and order id back before the top bar
 * title is set. The title also picks the request type and is named in the toasts. A text watcher
 * caps the reason at 50 characters and shows the count. A successful post sets
 * TASK_APPEAL_OR_ARBITRATION_RESULT_CODE as the result and closes the page.
 */
package com.mirora.dmh.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.mirora.dmh.R
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.bean.MoneyBo
import com.mirora.dmh.listener.MoneyMyTextWatcher
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.utils.SpanStrUtils
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * 申请仲裁 和 申请申诉  的页面
 */
class MoneyAppealActivity : BaseActivity() {

    /**
     * Filled only by initIntent; it stays null if the extra is missing.
     */
    private var title: String? = null

    private var orderId: String? = null


    companion object {

        /**
         * 任务申述或者仲裁的Activity的返回码
         */
        const val TASK_APPEAL_OR_ARBITRATION_RESULT_CODE = 2001

        /**
         * The extra keys here must match the keys read in initIntent.
         */
        fun createIntent(context: Context, title: String, orderId: String): Intent {
            return Intent(context, MoneyAppealActivity::class.java).apply {
                putExtra("title", title)
                putExtra("orderId", orderId)
            }
        }

    }

    override fun getLayoutResOrView(): Int? {
        return R.layout.money_activity_appeal
    }

    override fun initUi(savedInstanceState: Bundle?) {
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Must run before setTitle and before any submit, because title and orderId are set only
        // here.
        initIntent()
        findViewById<QMUITopBar>(R.id.topbar).setTitle(title)


        initListener()
    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_appeal_content).addTextChangedListener(object : MoneyMyTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A 60-character paste is cut back to 50. The delete fires this watcher again, and
                // that nested call draws the counter, so this call returns early.
                if (editable!!.length > 50) {
                    editable.delete(50, editable.length)
                    return
                }
                // The length is drawn in red and followed by /50; for example, 12 characters read
                // 12/50.
                findViewById<TextView>(R.id.tv_char_num).setText(
                    SpanStrUtils.createBuilder(editable.length.toString())
                        .setForegroundColor(Color.parseColor("#EC5757"))
                        .append("/50")
                        .create()
                )
            }
        })
    }

    override fun getClickView(): List<View>? {
        return listOf(
            findViewById<View>(R.id.tv_submit)
        )
    }

    override fun onSingleClick(view: View) {
        when (view) {
            findViewById<View>(R.id.tv_submit) -> {
                val content = findViewById<EditText>(R.id.et_appeal_content).text.toString()
                // Input made only of whitespace counts as empty and is rejected with a toast that
                // names the title.
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(this, "请填写" + title + "理由再提交哦", Toast.LENGTH_SHORT).show()
                } else {
                    requestTaskComplain()

                }
            }
        }
    }

    private fun requestTaskComplain() {

        val map = HashMap<String, String>()
        // If the extra was absent, toString on the null value sends the text "null".
        map["orderId"] = orderId.toString()
        // The reason is sent as typed; the trim above is used only for the emptiness check.
        map["content"] = findViewById<EditText>(R.id.et_appeal_content).text.toString()
        // Any title containing 申诉 sends 1; for example, 申请仲裁 sends 2.
        map["type"] = if (title!!.contains("申诉")) "1" else "2"

        "/business-order/v1/wool/order/complain".moneyPost(
            map, MoneyBo::class.java, {
                // On failure the server's error text is shown and the page stays open.
                Toast.makeText(this, it.error_txt, Toast.LENGTH_SHORT).show()
            }, {
                Toast.makeText(this, "我们已经收到您的" + title + "请求", Toast.LENGTH_SHORT).show()
                // setResult comes before finish so the opener receives this code.
                setResult(TASK_APPEAL_OR_ARBITRATION_RESULT_CODE)
                finish()
            }, {}
        )
    }


    override fun initData() {
    }


    private fun initIntent() {
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")

    }


}
