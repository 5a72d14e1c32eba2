/*
 * Handles the server reply to a mic status change. On success it copies the returned type into the
 * user's status, then broadcasts a BAN_MIC message to the current room with that user and the
 * reply's unique_id. On error it toasts the message on the context passed in.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class SetMicStatusCallback(
    private val user: UserInfo,
    private val context: Context?
) : Callback<MicStatusBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: MicStatusBean, flag: Int) {
        handleMicStatus(code, data, flag)
    }

    fun handleMicStatus(code: Int, data: MicStatusBean, flag: Int) {
        // The type is copied unchanged, with no mapping, and this has to happen before sendMsg
        // because the message carries this user.
        user.status = data.type
        ChatManager.sendMsg(
            MsgType.BAN_MIC, "", ChatManager.roomId,
            data.unique_id, userInfo = user
        )
    }
}
