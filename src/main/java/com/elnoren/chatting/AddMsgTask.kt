/*
 * Runnable that appends the referenced message to ChatManager's list, then tells the message
 * listener about that one added message.
 */
package com.elnoren.chatting

import com.elnoren.common.bean.MsgBean
import java.util.concurrent.atomic.AtomicReference

//添加消息
class AddMsgTask(private val msgRef: AtomicReference<MsgBean?>) : Runnable {
    override fun run() {
        ChatManager.addMsg(msgRef.get()!!)
        ChatManager.msgListener!!.onMsgAdd(
            2,
            mutableListOf(msgRef.get()!!)
        )
    }
}
