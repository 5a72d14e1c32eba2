/*
 * Starts a WeChat or QQ login through ShareSDK and sends the result to the given listener. Each
 * entry first removes an authorization that is still valid, so the user is asked again. It then
 * requests the profile with showUser and attaches the matching auth listener.
 */
package com.elnoren.share.sdk

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.elnoren.share.callback.ShareLoginListener

object ShareManager {

    fun authWechat(callback: ShareLoginListener) {
        val plat = ShareSDK.getPlatform(Wechat.NAME)
        if (plat.isAuthValid) {
            plat.removeAccount(true)
        }
        plat.showUser(null)
        plat.platformActionListener = WechatAuthListener(callback)
    }

    fun authQq(callback: ShareLoginListener) {
        val plat = ShareSDK.getPlatform(QQ.NAME)
        if (plat.isAuthValid) {
            plat.removeAccount(true)
        }
        plat.showUser(null)
        plat.platformActionListener = QqAuthListener(callback)
    }
}
