/*
 * Singleton Runnable that asks ChatManager to resume the mic, passing true.
 */
package com.elnoren.chatting

//重新开启麦克风
object ResumeMicTask : Runnable {
    override fun run() {
        ChatManager.resumeMic(true)
    }
}
