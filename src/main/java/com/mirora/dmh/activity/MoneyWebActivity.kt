/*
 * Shows one web page under a title bar. start puts the title and address into the intent extras
 * "title" and "url". getLayoutResOrView builds the bar and the WebView in code. initUi then sets
 * the title, the back button and JavaScript, and initData loads the address. Both views are
 * lateinit, so getLayoutResOrView has to run before initUi and initData, or those calls throw.
 */
package com.mirora.dmh.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.mirora.dmh.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * 网页页面：标题栏显示传入的标题，WebView 加载传入的地址
 */
class MoneyWebActivity : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, MoneyWebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private lateinit var topBar: QMUITopBar
    private lateinit var webView: WebView

    override fun getLayoutResOrView(): Any {
        topBar = QMUITopBar(this)
        webView = WebView(this)
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(topBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 gives the WebView all the height the top bar leaves.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUi(savedInstanceState: Bundle?) {
        topBar.setTitle(intent.getStringExtra("title"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        // 页面内的跳转留在本页打开
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // When the url extra is missing, nothing is loaded and the WebView stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    /**
     * No view needs debounced clicks, which is why onSingleClick is left empty.
     */
    override fun getClickView(): List<View> = emptyList()

    override fun onSingleClick(view: View) {
    }
}
