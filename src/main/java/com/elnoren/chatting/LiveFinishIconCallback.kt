/*
 * Works like LiveFinishDialogCallback but shows no dialog. On success it clears the in-room-call
 * flag and, for the room owner only, sets the reply's icon to the local user's face. Errors become
 * a toast.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class LiveFinishIconCallback internal constructor() : Callback<LiveFinishBean>() {
	override fun isAlive(): Boolean {
		return true
	}

	override fun onSuccess(code: Int, bean: LiveFinishBean, extra: Int) {
		CommonSdk.isInRoomCall = false
		if (ChatManager.isRoomOwner()) {
			bean.setIcon(AppConfig.localUser!!.face)
		}
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(ChatManager.context, msg)
	}
}
