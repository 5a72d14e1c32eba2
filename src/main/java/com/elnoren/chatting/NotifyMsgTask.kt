/*
 * Runnable that tells the message listener one message at the given position has changed, passing
 * the current list size and that message.
 */
package com.elnoren.chatting

import com.elnoren.common.bean.MsgBean
import java.util.concurrent.atomic.AtomicReference

//更新消息内容
class NotifyMsgTask(private val position: Int, private val msgRef: AtomicReference<MsgBean?>) :
    Runnable {
    override fun run() {
        ChatManager.msgListener!!.onMsgUpdate(
            6,
            position,
            ChatManager.getMsgList().size,
            mutableListOf(msgRef.get()!!)
        )
    }
}
