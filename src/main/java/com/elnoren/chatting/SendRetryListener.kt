package com.elnoren.chatting

import com.google.a.f
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.util.LogUtil
import java.util.concurrent.atomic.AtomicReference

/**
 * 消息重发
 */
class SendRetryListener(private val roomId: String, private val msgRef: AtomicReference<MsgBean?>) :
    EventCenter.SendCallback {
    override fun onSuccess() {
    }

    override fun onSendFail(code: Int, msg: String) {
        ChatManager.chatRoomManager.sender
            .send(
                roomId,
                f().a(msgRef.get()).toString(),
                this
            )
        LogUtil.info("onSendFail $code  $msg")
    }
}
