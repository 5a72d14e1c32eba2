/*
 * After the server accepts a mic-control request, reads the local mic as 1 when open and 0 when
 * closed. It passes that value to ChatManager.updateMicState and then to broadcastMicState, and
 * sends MIC_CTRL to the current room. An error only shows a toast.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 * 麦位控制回调处理
 */
class MicCtrlCallback(private val context: Context) : Callback<BaseBean>() {
    override fun isAlive() = true
    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
        val micState = if (ChatManager.isMicOpen()) 1 else 0
        ChatManager.updateMicState(micState)
        ChatManager.broadcastMicState(micState)
        ChatManager.sendMsg(
            MsgType.MIC_CTRL, "",
            ChatManager.roomId
        )
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }
}
