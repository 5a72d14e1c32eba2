/*
 * On success, only clears the in-room-call flag and ignores the reply's contents. Errors are shown
 * as a toast with ChatManager's context.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class UniqueIdResetCallback internal constructor() : Callback<UniqueIdBean>() {
	override fun onSuccess(code: Int, bean: UniqueIdBean, extra: Int) {
		CommonSdk.isInRoomCall = false
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(ChatManager.context, msg)
	}
}
