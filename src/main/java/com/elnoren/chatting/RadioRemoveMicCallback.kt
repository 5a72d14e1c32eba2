/*
 * When the server accepts a request to leave the mic, sets the user's type to 0 in place. It then
 * sends REMOVE_MIC with the reply's unique_id to the current room. An error only shows a toast,
 * with the same steps as RemoveMicCallback.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 * 请求下麦回调处理
 */
class RadioRemoveMicCallback(
    private val info: UserInfo,
    private val context: Context
) : Callback<MicStatusBean>() {
    override fun isAlive() = true
    override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
        info.type = 0
        ChatManager.sendMsg(
            MsgType.REMOVE_MIC,
            "",
            ChatManager.roomId, bean.unique_id, userInfo = info
        )
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }
}
