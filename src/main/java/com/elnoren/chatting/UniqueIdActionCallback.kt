/*
 * On success, clears the in-room-call flag, sends an event for the current room id with a callback
 * that ignores its outcome, then runs the optional done callback. Errors are toasted. It follows
 * the same steps as LiveFinishActionCallback but takes a UniqueIdBean reply.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class UniqueIdActionCallback internal constructor(private val doneCallback: ChatManager.DoneCallback?) : Callback<UniqueIdBean>() {
	override fun onSuccess(code: Int, bean: UniqueIdBean, extra: Int) {
		CommonSdk.isInRoomCall = false
		EventCenter.send(ChatManager.roomId, NoopUniqueIdCallback())
		doneCallback?.onDone()
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(ChatManager.context, msg)
	}
}
