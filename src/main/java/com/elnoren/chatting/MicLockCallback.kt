/*
 * After the server accepts a mic lock change, writes the target user id and type into the given
 * UserInfo. It then broadcasts LOCK_MIC with the reply's unique_id to the current room. Errors are
 * toasted.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class MicLockCallback internal constructor(
	private val userInfo: UserInfo,
	private val userId: Int,
	private val type: Int,
	private val context: Context
) : Callback<MicStatusBean>() {
	override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
		// The caller's UserInfo object is changed in place before it is sent.
		userInfo.user_id = userId
		userInfo.type = type
		ChatManager.sendMsg(MsgType.LOCK_MIC, "", ChatManager.roomId, bean.unique_id, userInfo = userInfo)
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		ToastUtil.showNoticeToast(context, msg)
	}
}
