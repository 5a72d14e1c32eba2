/*
 * Shows an agreement page in a WebView. The type extra picks the title and is passed unchanged as
 * a query parameter to the server page.
 */
package com.elnoren.voice.ui.mine.about

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.util.AppConfig
import com.elnoren.common.view.CommonTitleText
import com.elnoren.voice.R

/**
 * 协议页：type 0 用户协议，4 隐私政策，7 大神认证协议
 */
class AgreementActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.common_activity_web

    override fun initData() {
        val type = intent.getIntExtra("type", 0)
        (findCachedView(R.id.main_tv) as CommonTitleText).setText(
            when (type) {
                // Any type other than 4 or 7, including the default 0, is titled as the user
                // agreement, but the URL always carries the raw value; for example, type 7 loads
                // …/html/agreement?type=7.
                4 -> "隐私政策"
                7 -> "大神认证协议"
                else -> "用户协议"
            }
        )
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(AppConfig.imDevelop.new_main + "/html/agreement?type=" + type)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, AgreementActivity::class.java).putExtra("type", type))
        }
    }
}
