/*
 * EventCenter send callback that resends the referenced message once after a failure and does
 * nothing on success.
 */
package com.elnoren.chatting

import com.elnoren.common.bean.MsgBean
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.util.LogUtil
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicReference

/**
 * 消息重发
 */
class SendRetryListener(private val roomId: String, private val msgRef: AtomicReference<MsgBean?>) :
    EventCenter.SendCallback {
    /**
     * Set on the first error; the resend reuses this listener, so two failures give one resend,
     * and each failure is logged.
     */
    private var resent = false

    override fun onSuccess() {
    }

    override fun onError(code: Int, msg: String?) {
        if (!resent) {
            resent = true
            // The JSON is built from msgRef at resend time, so it serializes whatever the
            // reference holds at that moment.
            EventCenter
                .send(
                    roomId,
                    Gson().toJson(msgRef.get()),
                    this
                )
        }
        LogUtil.d("onSendFail $code  $msg")
    }
}
