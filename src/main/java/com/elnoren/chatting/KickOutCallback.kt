/*
 * After the server confirms a kick-out, refreshes the audio volume listener if one is registered.
 * It then broadcasts KICK_OUT to the current room with both users' nicknames, the reply's
 * unique_id and the kicked user's info. Errors are shown as a toast.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class KickOutCallback internal constructor(
	private val userInfo: UserInfo,
	private val context: Context
) : Callback<UniqueIdBean>() {

	override fun onSuccess(code: Int, bean: UniqueIdBean, extra: Int) {
		if (ChatManager.audioVolumeListener != null) {
			ChatManager.audioVolumeListener!!.onUpdate()
		}
		ChatManager.sendMsg(
			MsgType.KICK_OUT,
			AppConfig.localUser!!.nickname + "" + userInfo.nickname,
			ChatManager.roomId, bean.unique_id, userInfo = userInfo
		)
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(context, msg)
	}
}
