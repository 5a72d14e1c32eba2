/*
 * On a successful live-finish reply, clears the in-room-call flag, sends an event keyed by the
 * current room id with a callback that ignores its outcome, then runs the optional done callback.
 * Errors become a toast.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class LiveFinishActionCallback internal constructor(private val doneCallback: ChatManager.DoneCallback?) : Callback<LiveFinishBean>() {
	override fun isAlive(): Boolean {
		return true
	}

	override fun onSuccess(code: Int, bean: LiveFinishBean, extra: Int) {
		CommonSdk.isInRoomCall = false
		EventCenter.send(ChatManager.roomId, NoopActionCallback())
		doneCallback?.onDone()
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(ChatManager.context, msg)
	}
}
