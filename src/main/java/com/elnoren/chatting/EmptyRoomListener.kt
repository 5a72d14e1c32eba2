/*
 * EventCenter send callback that ignores both success and error.
 */
package com.elnoren.chatting

import com.elnoren.common.core.event.EventCenter

class EmptyRoomListener : EventCenter.SendCallback {
    override fun onSuccess() {}
    override fun onError(code: Int, msg: String?) {}
}
