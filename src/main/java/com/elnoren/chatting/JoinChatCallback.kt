package com.elnoren.chatting

import android.app.Activity
import com.google.a.f
import com.elnoren.chatting.ChatManager.ActionCallback
import com.elnoren.chatting.ChatManager.MicCallback
import com.elnoren.chatting.bean.ReconnectionBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.LogUtil
import com.elnoren.common.util.ToastUtil

/**
 * 再次进入房间回调处理
 */
class JoinChatCallback(
    private val activity: Activity?,
    private val roomId: String,
    private val chatCallback: MicCallback
) : Callback<ReconnectionBean>() {
    override fun isAlive() = true

    override fun onSuccess(i: Int, bean: ReconnectionBean, i1: Int) {
        if (bean.type == 1) {
            ChatManager.chatRoomManager.joinRoom(
                activity!!,
                roomId,
                bean.password,
                false,
                object : ActionCallback {
                    override fun onSuccess() {
                        val msg = MsgBean(
                            MsgType.JOIN_CHAT,
                            "",
                            roomId, "", "", 0, 0, 0, null, null, null,
                            toUser = UserInfo(), fromUser = UserInfo(
                                nickname = AppConfig.instance.localUser!!.nickname,
                                user_id = AppConfig.instance.localUser!!.user_id,
                                wealth_level = AppConfig.instance.localUser!!.wealth_level,
                                charm_level = AppConfig.instance.localUser!!.charm_level,
                                seat_frame = AppConfig.instance.localUser!!.seat_frame,
                                effects = AppConfig.instance.localUser!!.effects,
                                head_img = AppConfig.instance.localUser!!.head_img,
                                body_img = AppConfig.instance.localUser!!.body_img,
                                first_sign = ChatManager.chatRoomManager.selfInfo.first_sign
                            )
                        )
                        EventCenter.send(roomId, f().a(msg).toString(),
                            object : EventCenter.SendCallback {
                                override fun onSuccess() {
                                    ChatManager.chatRoomManager.sendJson(f().a(msg).toString())
                                }

                                override fun onSendFail(code: Int, errMsg: String) {
                                    ChatManager.chatRoomManager.sender
                                        .send(roomId, f().a(msg).toString(), this)
                                    LogUtil.info("onSendFail $code  $errMsg")
                                }
                            })
                        chatCallback.onSuccess()
                    }

                    override fun onFail(msg: String) {
                        chatCallback.onFail(msg)
                    }
                })
        }
    }

    override fun onError(msg: String, throwable: Throwable, i: Int) {
        ToastUtil.showNoticeToast(activity!!, "")
    }
}
