/*
 * On a successful live-finish reply, clears the in-room-call flag. Only for the room owner, it
 * copies the local user's face into the reply as its icon and shows the reply in a
 * LiveFinishDialog. Other users see nothing, and errors are toasted with ChatManager's context.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.chatting.ui.dialog.LiveFinishDialog
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class LiveFinishDialogCallback internal constructor(private val context: Context) : Callback<LiveFinishBean>() {
	override fun isAlive(): Boolean {
		return true
	}

	override fun onSuccess(code: Int, bean: LiveFinishBean, extra: Int) {
		CommonSdk.isInRoomCall = false
		if (ChatManager.isRoomOwner()) {
			bean.setIcon(AppConfig.localUser!!.face)
			LiveFinishDialog(context, bean).show()
		}
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(ChatManager.context, msg)
	}
}
