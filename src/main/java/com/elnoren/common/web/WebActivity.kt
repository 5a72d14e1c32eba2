/*
 * Shows a web page in a WebView, reached through the ARouter path /common/web or through start(),
 * with the title and URL read from the launching Intent's extras.
 */
package com.elnoren.common.web

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.R
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.view.CommonTitleText

/**
 * 网页：extras url、title
 */
@Route(path = "/common/web")
class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.common_activity_web

    /**
     * A missing title extra shows an empty title. A missing url extra loads an empty string.
     */
    override fun initData() {
        (findCachedView(R.id.main_tv) as CommonTitleText).setText(intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // With a plain WebViewClient set, links open inside this WebView instead of going to an
        // external browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    companion object {
        /**
         * Puts url and title under the same extra keys that initData reads.
         */
        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }
}
