/*
 * Handles the server reply to a clear-mic request. On success it broadcasts a CLEAR_MIKE message
 * to the current room; on error it toasts the server message.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class ClearMicCallback(
    private val type: Int,
    private val context: Context?
) : Callback<BaseBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: BaseBean, flag: Int) {
        handleClearMic(code, data, flag)
    }

    fun handleClearMic(code: Int, data: BaseBean, flag: Int) {
        // The reply is not read, and no unique_id is passed. The only payload is a new UserInfo
        // that holds the constructor's type.
        ChatManager.sendMsg(
            MsgType.CLEAR_MIKE,
            "",
            ChatManager.roomId,
            userInfo = UserInfo(type = type)
        )
    }
}
