/*
 * Turns a finished QQ authorization into a ShareLoginListener call. Open ID, gender, nickname and
 * avatar are read from the platform's stored data, not from the result map, and no union ID is
 * passed. Each outcome is posted to the main looper, so the callback runs on the UI thread.
 */
package com.elnoren.share.sdk

import android.os.Handler
import android.os.Looper
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.elnoren.share.callback.ShareLoginListener

class QqAuthListener(val callback: ShareLoginListener) : PlatformActionListener {
    override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
        val openId = platform.db.get("userID")
        // Example: a stored gender of "0" becomes "1", and any other value becomes "2".
        val gender = when (platform.db.get("gender")) {
            "0" -> "1"
            else -> "2"
        }
        val nickname = platform.db.get("nickname")
        val face = platform.db.userIcon
        Handler(Looper.getMainLooper()).post {
            callback.onLoginSuccess(openId, "", gender, nickname, face)
        }

    }

    override fun onCancel(platform: Platform?, i: Int) {
        Handler(Looper.getMainLooper()).post {
            callback.onCancel()
        }
    }

    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
        Handler(Looper.getMainLooper()).post {
            callback.onError("错误信息 :" + throwable!!.message)
        }
    }
}
