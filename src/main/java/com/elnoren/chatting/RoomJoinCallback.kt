/*
 * Handles the server's reply to a room-join request and then joins the real-time channel. On
 * success it leaves any current room and records the new room type. It then sends the event center
 * either a room check (when the room is the user's own and its status is 1) or a join-room
 * message. Only after that succeeds does it call ChatManager.joinChannel with the returned token.
 * HTTP errors lead to a password prompt, the room-closing screen or callback.onError.
 */
package com.elnoren.chatting

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.bean.JoinChatBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class RoomJoinCallback(
    private val roomId: String,
    private val context: Context,
    private val callback: ChatManager.ActionCallback,
    private val forceJoin: Boolean,
    private val password: String?
) : Callback<JoinChatBean>() {

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, joinBean: JoinChatBean, extra: Int) {
        if (ChatManager.roomId.isNotEmpty()) {
            ChatManager.leaveRoom(ChatManager.roomType)
        }
        ChatManager.roomType = joinBean.room_type
        //设置房间最新状态
        val bean = AppConfig.localUser!!
        // Own-room check: for roomType 2 it compares radio_room_id and radio_room_status,
        // otherwise room_id and room_status. For example, roomType 2 with radio_room_id equal to
        // roomId and radio_room_status 1 takes the room-check path. This line throws if there is
        // no local user.
        if (roomId == (if (ChatManager.roomType == 2) bean.radio_room_id else bean.room_id)
            && (if (ChatManager.roomType == 2) bean.radio_room_status else bean.room_status) == 1
        ) {
            EventCenter.sendRoomCheck(roomId, object : EventCenter.SendCallback {

                override fun onSuccess() {
                    CommonSdk.isInRoomCall = true
                    // The own-room path always passes true for forceJoin, whatever the caller
                    // passed.
                    ChatManager.joinChannel(context, roomId, joinBean.agora_token, true, callback)
                }

                override fun onError(code: Int, msg: String?) {
                    // Code 10025 from the room check still joins the channel, but without setting
                    // isInRoomCall.
                    if (code == 10025) {
                        ChatManager.joinChannel(
                            context,
                            roomId,
                            joinBean.agora_token,
                            true,
                            callback
                        )
                    } else {
                        callback.onError("进入房间失败，错误码 $code $msg")
                    }
                }
            })
            return
        }

        // Taken by any room that isn't the user's own or whose status isn't 1; here the caller's
        // forceJoin is passed on.
        EventCenter.sendJoinRoom(roomId, object : EventCenter.SendCallback {

            override fun onSuccess() {
                CommonSdk.isInRoomCall = true
                ChatManager.joinChannel(context, roomId, joinBean.agora_token, forceJoin, callback)
            }

            override fun onError(code: Int, msg: String?) {
                if (code == 10010 || code == 10015) {
                    // Matches either id field whatever the roomType, and retries with a room check
                    // instead of reporting the room as closed.
                    if (AppConfig.localUser?.room_id == roomId || AppConfig.localUser?.radio_room_id == roomId) {
                        EventCenter.sendRoomCheck(
                            roomId,
                            object : EventCenter.SendCallback {

                                override fun onSuccess() {
                                    CommonSdk.isInRoomCall = true
                                    ChatManager.joinChannel(
                                        context,
                                        roomId,
                                        joinBean.agora_token,
                                        forceJoin,
                                        callback
                                    )
                                }

                                override fun onError(code: Int, msg: String?) {
                                    callback.onError("进入房间失败，错误码 $code $msg")
                                }
                            })
                        return
                    }
                }
                // Reached for any other error code, or for 10010/10015 when the room isn't the
                // user's.
                callback.onError("房间已关闭，再看看其他房间吧")
                ARouter.getInstance().build("/chatting/roomClosing").navigation()
            }
        })
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        if (code == 10000) {
            //需要密码
            if (!TextUtils.isEmpty(password)) {
                //密码不正确
                ToastUtil.showNoticeToast(context, "密码不正确")
            }
            ChatManager.requestPassword(context, roomId, callback)
            // Returns without callback.onError, so the flow goes on through requestPassword.
            return
        } else if (code == 1008) {
            // Code 1008 opens the room-closing screen and still reports msg below.
            ARouter.getInstance().build("/chatting/roomClosing").navigation()
        }
        callback.onError(msg)
    }
}
