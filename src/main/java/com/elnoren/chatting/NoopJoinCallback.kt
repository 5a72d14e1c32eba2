/*
 * Ignores both the success and the error result of an EventCenter send.
 */
package com.elnoren.chatting

import com.elnoren.common.core.event.EventCenter

class NoopJoinCallback internal constructor() : EventCenter.SendCallback {
	override fun onSuccess() {}

	override fun onError(errCode: Int, errMsg: String?) {}
}
