/*
 * Update prompt driven by three extras: the notes text, the download URL and forceUpdate. With
 * forceUpdate 1, cancel is hidden and back is ignored, so the screen can only be left through
 * updating; otherwise both close it. Tapping update starts ApkDownloader and disables the button,
 * which then shows progress and is re-enabled only on failure.
 */
package com.elnoren.voice.ui.mine.version

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.util.ApkDownloader
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R

/**
 * 新版本提示：下载安装；forceUpdate 为 1 时不能跳过
 */
class VersionActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_version

    override fun initData() {
        val forceUpdate = intent.getIntExtra("forceUpdate", 0) == 1
        findViewById<TextView>(R.id.tv_content).text = intent.getStringExtra("content")
        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelView.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        cancelView.setOnClickListener { finish() }
        val updateView = findViewById<TextView>(R.id.tv_update)
        updateView.setOnClickListener {
            // Disabling the button keeps a second tap from starting a parallel download; onError
            // turns it back on.
            updateView.isClickable = false
            ApkDownloader(this).download(intent.getStringExtra("downLoadUrl") ?: "", object : ApkDownloader.DownloadListener {
                override fun onProgress(progress: Int) {
                    // Listener calls are moved to the UI thread before touching the view; a
                    // progress of 40 shows as 40% in the button.
                    runOnUiThread { updateView.text = "下载中 $progress%" }
                }

                override fun onError(msg: String) {
                    runOnUiThread {
                        updateView.isClickable = true
                        updateView.text = "立即更新"
                        ToastUtil.showNoticeToast(this@VersionActivity, "下载失败")
                    }
                }
            })
        }
    }

    override fun onBackPressed() {
        // Reads the extra again rather than the local in initData. Any value other than 1 lets
        // back work as usual.
        if (intent.getIntExtra("forceUpdate", 0) != 1) {
            super.onBackPressed()
        }
    }

    companion object {
        fun createIntent(context: Context, downLoadUrl: String, forceUpdate: Int, content: String): Intent {
            return Intent(context, VersionActivity::class.java)
                .putExtra("downLoadUrl", downLoadUrl)
                .putExtra("forceUpdate", forceUpdate)
                .putExtra("content", content)
        }
    }
}
