/*
 * Handles the server reply to a ban or unban request for a room user. On success it changes the
 * passed UserInfo in place, then broadcasts the change to the current room with
 * ChatManager.sendMsg. The constructor's mode picks which field changes and which message type
 * goes out. On error it shows the server message as a toast.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.BanUserStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class BanUserCallback(
    private val mode: Int,
    private val user: UserInfo,
    private val context: Context?
) : Callback<BanUserStatusBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: BanUserStatusBean, flag: Int) {
        handleBanUserStatus(code, data, flag)
    }

    fun handleBanUserStatus(code: Int, data: BanUserStatusBean, flag: Int) {
        // mode 0 bans the user's mic, any other mode bans the user's chat messages
        if (mode == 0) {
            // A data.type of 0 sets status 0, and any other type sets status 2; for example, type
            // 1 gives status 2.
            if (data.type == 0) {
                user.status = 0
            } else {
                user.status = 2
            }
            // The message carries this user and the reply's unique_id, so the status has to be set
            // before this call.
            ChatManager.sendMsg(
                MsgType.BAN_USER_MIC, "",
                ChatManager.roomId, data.unique_id, userInfo = user
            )
        } else {
            // A data.type of 0 sets speak 0, and any other type sets speak 1; the notice text
            // below reads speak back, so it has to be set first.
            if (data.type == 0) {
                user.speak = 0
            } else {
                user.speak = 1
            }
            ChatManager.sendMsg(
                MsgType.BAN_USER_WORD,
                if (user.speak == 0) user.nickname + "禁言解除了" else AppConfig.localUser!!.nickname + "禁言了" + user.nickname,
                ChatManager.roomId, data.unique_id, userInfo = user
            )
        }
    }
}
