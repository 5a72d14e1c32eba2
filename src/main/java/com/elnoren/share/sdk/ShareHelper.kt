/*
 * Opens the share screen for three kinds of payload: a room, caller-supplied content and a family
 * invitation, each by filling a new OnekeyShare and showing it. shareRoom and shareContent first
 * turn a numeric channel code into a platform name. Only shareContent attaches shareListener, and
 * it stores roomId first. When that share completes, the listener reports the id to the server
 * through NetService with a ShareRoomCallback.
 */
package com.elnoren.share.sdk

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.NetService
import com.elnoren.common.util.AppConfig

/**
 * 通过 OnekeyShare 分享房间、内容和家族邀请
 */
object ShareHelper {

    /**
     * Cancel and error do nothing; only a completed share triggers the upload.
     */
    private var shareListener: PlatformActionListener = object : PlatformActionListener {
        override fun onCancel(platform: Platform, i: Int) {}
        //分享成功
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            // Reads roomId when the share finishes, so it sends the value stored by the most
            // recent shareContent call.
            NetService.getInstance(CommonSdk.mContext)
                    .upLoadShare(roomId,ShareRoomCallback())
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {}
    }

    /**
     * Written only by shareContent and read only by shareListener.
     */
    var roomId:String = ""
        private set

    /**
     * 分享房间
     * @param shareType 分享的类型，指明要分享到哪个渠道
     * @param roomId 通过id来定指向一个房间的地址
     */
    fun shareRoom(context: Context, shareType: Int, roomId: Int) {
        // Codes 1 to 5 pick WeChat, WeChat Moments, QQ, QZone and Weibo. Any other code leaves
        // type empty, and the empty value is still passed to setPlatform.
        var type = ""
        when (shareType) {
            1 -> {
                type = Wechat.NAME
            }
            2 -> {
                type = WechatMoments.NAME
            }
            3 -> {
                type = QQ.NAME
            }
            4 -> {
                type = QZone.NAME
            }
            5 -> {
                type = SinaWeibo.NAME
            }
        }
        val oks = OnekeyShare()
        oks.setPlatform(type)
        // 关闭Sso授权登录
        oks.disableSSOWhenAuthorize()
        // The id goes into the query string as is: roomId 42 gives new_main followed by
        // /share?id=42. The same link also serves as the content and site URL.
        oks.setTitleUrl(AppConfig.imDevelop.new_main + "/share?id=" + roomId)
        oks.setText("我正在猫耳语音房间聊天，快来一起吧")
        oks.setImageUrl("http://files.example/im/img/avatar/1577170931_83.png")
        oks.setUrl(AppConfig.imDevelop.new_main + "/share?id=" + roomId)
        oks.setComment("等着你哟")
        oks.setSite("猫耳")
        oks.setSiteUrl(AppConfig.imDevelop.new_main + "/share?id=" + roomId)
        oks.show(context)
    }

    /**
     * Here the caller supplies the link, text, title and image. roomId is used only for the upload
     * after a successful share.
     */
    fun shareContent(context: Context, shareType: Int, shareUrl: String, content: String, title: String, icon: String, roomId: String) {

        var type = ""
        when (shareType) {
            1 -> {
                type = Wechat.NAME
            }
            2 -> {
                type = WechatMoments.NAME
            }
            3 -> {
                type = QQ.NAME
            }
            4 -> {
                type = QZone.NAME
            }
            5 -> {
                type = SinaWeibo.NAME
            }
        }

        // Must be stored before show, because the listener attached below reads it when the share
        // completes.
        this.roomId = roomId
        val oks = OnekeyShare()
        oks.setPlatform(type)
        // 关闭Sso授权登录
        oks.disableSSOWhenAuthorize()
        oks.setTitle(title)
        oks.setTitleUrl(shareUrl)
        oks.setText(content)
        oks.setImageUrl(icon)
        oks.setUrl(shareUrl)
        oks.setComment("等着你哟")
        oks.setSiteUrl(shareUrl)
        oks.setCallback(shareListener)
        oks.show(context)
    }

    /**
     * Sets no platform and attaches no callback, so this share never triggers the upload. The
     * token is inserted as is into the family_share link.
     */
    fun shareFamilyInvite(context: Context, fmName: String, token: String) {
        val oks = OnekeyShare()
        // 关闭Sso授权登录
        oks.disableSSOWhenAuthorize()
        oks.setTitle("${fmName}邀请函")
        oks.setTitleUrl("${AppConfig.imDevelop.new_main}/family_share?token=${token}")
        oks.setText("快来猫耳语音加入我的家族吧，这里分成高，提现快，还有各路大神陪你玩~")
        oks.setImageUrl("http://files.example/im/img/avatar/1577170931_83.png")
        oks.setUrl("${AppConfig.imDevelop.new_main}/family_share?token=${token}")
        oks.setComment("等着你哟")
        oks.setSite("猫耳")
        oks.setSiteUrl("${AppConfig.imDevelop.new_main}/family_share?token=${token}")
        oks.show(context)
    }

}
