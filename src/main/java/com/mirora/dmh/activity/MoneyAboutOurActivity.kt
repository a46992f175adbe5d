/*
 * Shows an about page with a back-button top bar, the logo, a fixed version label and the contact
 * number. Taps on the agreement row open the local policy page, and taps on the phone row open the
 * dialer. onSingleClick tells the rows apart by comparing the tapped view with fresh findViewById
 * lookups of the same ids returned by getClickView.
 */
package com.mirora.dmh.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mirora.dmh.R
import com.mirora.dmh.TEL_PHONE
import com.mirora.dmh.base.BaseActivity
import com.mirora.dmh.utils.setImageFromR
import com.qmuiteam.qmui.widget.QMUITopBar
import org.jetbrains.anko.sdk27.coroutines.onClick

class MoneyAboutOurActivity : BaseActivity() {
    override fun getLayoutResOrView(): Int? = R.layout.money_activity_about

    override fun initUi(savedInstanceState: Bundle?) {
        initTopBar()
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        ivLogo.setImageFromR(R.drawable.money_ic_launcher)

        val tvVersionCode: TextView = findViewById(R.id.tv_version_code)
        tvVersionCode.text = "版本号:1.0.8"
    }

    private fun initTopBar() {
        val topBar: QMUITopBar = findViewById(R.id.topBar)
        topBar.setTitle("关于我们")
        val ivBack = topBar.addLeftBackImageButton()
        ivBack.onClick {
            finish()
        }
    }

    override fun initData() {
        val tvVersionCode: TextView = findViewById(R.id.tv_version_code)
        tvVersionCode.text = "版本号:1.0.8"
        val tvTel: TextView = findViewById(R.id.tv_tel_phone)
        // The label shows TEL_PHONE, and the dial action later reads the number back from this
        // label.
        tvTel.text = TEL_PHONE
    }

    override fun getClickView(): List<View>? = listOf(
        findViewById<View>(R.id.ll_user_agreement),
        findViewById<View>(R.id.ll_tel_phone)
    )

    override fun onSingleClick(view: View) {
        when (view) {
            // when compares by equality, which for views means identity, so a branch matches only
            // that exact row view.
            findViewById<View>(R.id.ll_user_agreement) -> {
                MoneyLocalPolicyActivity.start(this@MoneyAboutOurActivity, "用户协议")
            }
            findViewById<View>(R.id.ll_tel_phone) -> {
                // Trimmed so stray spaces in the label do not end up inside the tel: URI.
                val phone: String = findViewById<TextView>(R.id.tv_tel_phone).text.trim().toString()
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$phone")
                startActivity(intent)
            }
        }
    }


}
