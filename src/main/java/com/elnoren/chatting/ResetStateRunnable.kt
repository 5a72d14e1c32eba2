/*
 * Runnable that clears ChatManager.isJoining whenever it is executed.
 */
package com.elnoren.chatting

internal object ResetStateRunnable : Runnable {
    override fun run() {
        ChatManager.isJoining = false
    }
}
