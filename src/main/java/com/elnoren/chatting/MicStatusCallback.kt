/*
 * Applies a mic status reply. It always copies the reply's status into ChatManager.selfInfo first;
 * the rest depends on isUpdate and the reply's type. Type 0 moves the user to mic seat way and
 * broadcasts UP_TO_MIC with their nickname and the reply's unique_id.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class MicStatusCallback internal constructor(
	private val isUpdate: Boolean,
	private val showDialog: Boolean,
	private val context: Context?
) : Callback<MicStatusBean>() {
	override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
		ChatManager.selfInfo.status = bean.status
		// Non-update mode handles both directions: type 0 goes up to the mic, and any other type
		// goes down.
		if (!isUpdate) {
			if (bean.type == 0) {
				ChatManager.setMicPosition(bean.way)
				ChatManager.sendMsg(
					MsgType.UP_TO_MIC,
					AppConfig.localUser!!.nickname + "",
					ChatManager.roomId,
					bean.unique_id
				)
				// Only this path dereferences context, so showDialog true with a null context
				// throws.
				if (showDialog) {
					val dialog = CommonDialog(context!!)
					dialog.setTitle("")
					dialog.setMessage("你已被抱上麦，快去聊天吧")
					dialog.setPositiveButton("", DismissClickListener(dialog))
					dialog.show()
				}
			} else {
				// Leaving the mic resets the position to 0 before DOWN_FROM_MIC is broadcast.
				ChatManager.setMicPosition(0)
				ChatManager.sendMsg(
					MsgType.DOWN_FROM_MIC,
					AppConfig.localUser!!.nickname + "",
					ChatManager.roomId,
					bean.unique_id
				)
			}
		} else {
			// In update mode only type 0 has an effect; any other type leaves the mic position and
			// the room untouched apart from the stored status.
			if (bean.type == 0) {
				ChatManager.setMicPosition(bean.way)
				ChatManager.sendMsg(
					MsgType.UP_TO_MIC,
					AppConfig.localUser!!.nickname + "",
					ChatManager.roomId,
					bean.unique_id
				)
			}
		}
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(context, msg)
	}
}
