/*
 * Turns a finished WeChat authorization into a ShareLoginListener call, reading every profile
 * field from the result map. Success, cancel and error are all posted to the main looper, so the
 * callback runs on the UI thread.
 */
package com.elnoren.share.sdk

import android.os.Handler
import android.os.Looper
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.elnoren.share.callback.ShareLoginListener

class WechatAuthListener(val callback: ShareLoginListener) : PlatformActionListener {
    override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
        // Each value is cast to its expected type, so an absent key or a value of another type
        // throws here.
        val unionId = hashMap["unionid"] as String
        val openId = hashMap["openid"] as String

        // 性别取值加 1 后传给回调
        val gender = ((hashMap["sex"] as Int) + 1).toString()
        val userName = hashMap["nickname"] as String
        val icon = hashMap["headimgurl"] as String
        Handler(Looper.getMainLooper()).post {
            callback.onLoginSuccess(openId, unionId, gender, userName, icon)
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
