/*
 * Handles the server reply when re-entering a room. Only a reply type of 1 leads to
 * ChatManager.joinRoom, using the returned password with the fourth argument false. Any other type
 * ends here and calls neither outcome on chatCallback. After a successful join it builds a
 * JOIN_CHAT message from the local user's profile, sends it through EventCenter with at most one
 * resend, and reports success. Join failures and request errors both go to chatCallback.onFail.
 */
package com.elnoren.chatting

import android.app.Activity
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
import com.google.gson.Gson

/**
 * 再次进入房间回调处理
 */
class JoinChatCallback(
    private val activity: Activity?,
    private val roomId: String,
    private val chatCallback: MicCallback
) : Callback<ReconnectionBean>() {
    override fun isAlive() = true

    override fun onSuccess(code: Int, bean: ReconnectionBean, extra: Int) {
        if (bean.type == 1) {
            // activity is only dereferenced on this path, and the !! throws if a null activity
            // reaches a type-1 reply.
            ChatManager.joinRoom(
                activity!!,
                roomId,
                bean.password,
                false,
                object : ActionCallback {
                    override fun onSuccess() {
                        // The recipient is an empty UserInfo. The sender fields are copied from
                        // AppConfig.localUser, except first_sign, which comes from
                        // ChatManager.selfInfo.
                        val msg = MsgBean(
                            MsgType.JOIN_CHAT,
                            "",
                            roomId, "", "", 0, 0, 0, null, null, null,
                            toUserInfo = UserInfo(), fromUserInfo = UserInfo(
                                nickname = AppConfig.localUser!!.nickname,
                                user_id = AppConfig.localUser!!.user_id,
                                wealth_level = AppConfig.localUser!!.wealth_level,
                                charm_level = AppConfig.localUser!!.charm_level,
                                seat_frame = AppConfig.localUser!!.seat_frame,
                                effects = AppConfig.localUser!!.effects,
                                head_img = AppConfig.localUser!!.head_img,
                                body_img = AppConfig.localUser!!.body_img,
                                first_sign = ChatManager.selfInfo.first_sign
                            )
                        )
                        // The message is serialized again for each send. After EventCenter reports
                        // success, the same JSON is also handed to ChatManager.sendJson.
                        EventCenter.send(roomId, Gson().toJson(msg),
                            object : EventCenter.SendCallback {
                                // This flag belongs to this callback object, and the resend reuses
                                // the object, so only one resend can happen.
                                private var resent = false

                                override fun onSuccess() {
                                    ChatManager.sendJson(Gson().toJson(msg))
                                }

                                override fun onError(code: Int, errMsg: String?) {
                                    // First failure: resent is false, so it becomes true and the
                                    // message is sent again. If that also fails, resent is true
                                    // and only the log line runs. Every failure is logged.
                                    if (!resent) {
                                        resent = true
                                        EventCenter
                                            .send(roomId, Gson().toJson(msg), this)
                                    }
                                    LogUtil.d("onSendFail $code  $errMsg")
                                }
                            })
                        // This runs as soon as the send is started, not when it finishes, so
                        // success here does not mean JOIN_CHAT was delivered.
                        chatCallback.onSuccess()
                    }

                    override fun onError(msg: String) {
                        chatCallback.onFail(msg)
                    }
                })
        }
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        chatCallback.onFail(msg)
    }
}
