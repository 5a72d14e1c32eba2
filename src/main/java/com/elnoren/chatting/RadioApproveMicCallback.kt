/*
 * Handles the reply to approving (action 0) or denying (action 1) a mic request, with the same
 * steps as ApproveMicCallback. On approval the applicant's UserInfo takes the reply's way and
 * status before APPLY_MIC_AGREE is sent. A denial sends APPLY_MIC_DENY without changing the info.
 * Other action values send no message. Either way the MicCallback then gets onSuccess; an error
 * shows a toast and calls onFail.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.ChatManager.MicCallback
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 * 上麦申请审批回调处理
 */
class RadioApproveMicCallback(
    private val action: Int,
    private val info: UserInfo,
    private val callback: MicCallback,
    private val context: Context
) : Callback<MicStatusBean>() {
    override fun isAlive() = true
    override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
        when (action) {
            0 -> {
                info.type = bean.way
                info.status = bean.status
                ChatManager.sendMsg(
                    MsgType.APPLY_MIC_AGREE, "",
                    ChatManager.roomId, userInfo = info
                )
            }
            1 -> {
                ChatManager.sendMsg(
                    MsgType.APPLY_MIC_DENY, "",
                    ChatManager.roomId, userInfo = info
                )
            }
        }
        callback.onSuccess()
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
        callback.onFail(msg)
    }
}
