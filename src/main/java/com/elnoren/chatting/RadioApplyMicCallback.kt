/*
 * Handles the reply to a mic request in the radio room flow, using the same steps as
 * ApplyMicCallback. On success it shows a tip toast and sends APPLY_MIC with the local user's
 * nickname to ChatManager.roomId, so AppConfig.localUser must not be null. On error it shows the
 * server's message.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

/**
 * 申请上麦回调处理
 */
class RadioApplyMicCallback(private val context: Context) : Callback<BaseBean>() {
    override fun isAlive() = true
    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
        ToastUtil.showTipToast(context,"")
        ChatManager.sendMsg(
            MsgType.APPLY_MIC,
            "${AppConfig.localUser!!.nickname}",
            ChatManager.roomId
        )
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }
}
