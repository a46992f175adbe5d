/*
 * Displays a fixed text page whose top-bar title is passed by the caller. start puts the title
 * under the "title" extra, and initTopBar reads it back under the same key. onCreate then fills a
 * placeholder in a string resource with a fixed name and shows the result in a TextView.
 */
package com.mirora.dmh.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mirora.dmh.R
import com.mirora.dmh.utils.textFrom
import com.qmuiteam.qmui.widget.QMUITopBar

import org.jetbrains.anko.sdk27.coroutines.onClick

class MoneyLocalPolicyActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, title: String) {
            val intent = Intent()
            intent.putExtra("title", title)
            intent.setClass(context, MoneyLocalPolicyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.money_activity_money_local_policy)
        initTopBar()
        val privacyLocal = resources.getString(R.string.money_privacy_content_title)
        // The name is inserted into the placeholder of the resource text before it is shown.
        val privacy = String.format(privacyLocal, "拿下钱包")
        val content = findViewById<TextView>(R.id.tv_privacy_local_title)
        content.textFrom(privacy)
    }

    private fun initTopBar() {
        // Read without a check, so a launch that bypasses start leaves the title null.
        val title = intent.getStringExtra("title")
        val mTopBar = findViewById<QMUITopBar>(R.id.topBar)
        mTopBar.setTitle(title)
        val leftBackImageButton = mTopBar.addLeftBackImageButton()
        leftBackImageButton.onClick { finish() }
    }
}
