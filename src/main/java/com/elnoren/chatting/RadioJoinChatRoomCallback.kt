/*
 * Handles a join-room reply with the same steps as JoinChatRoomCallback. On success it stores the
 * headline cost, host user id, user status and host info in ChatManager, opens the main screen
 * with the room data, broadcasts JOIN_CHAT and reports success. On failure it reports a fixed
 * message in place of the server's.
 */
package com.elnoren.chatting

import android.content.Context
import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.bean.ChatRoomInfo
import com.elnoren.common.bean.MsgType
import com.elnoren.common.net.Callback

class RadioJoinChatRoomCallback internal constructor(
	private val context: Context,
	private val roomId: String,
	private val callback: ChatManager.ActionCallback
) : Callback<ChatRoomInfo>() {
	override fun onSuccess(code: Int, bean: ChatRoomInfo, extra: Int) {
		ChatManager.headlineCost = bean.user_status.headline_cost
		// Routes to /main/main with show_chat set and the whole ChatRoomInfo under "data"; the
		// cast throws if ChatRoomInfo is not Parcelable.
		ARouter.getInstance().build("/main/main").withBoolean("show_chat", true)
			.withParcelable("data", bean as Parcelable).navigation(context)
		ChatManager.hostUserId = bean.user_host.user_id
		ChatManager.userStatus = bean.user_status
		ChatManager.hostInfo = bean.host_info
		ChatManager.sendMsg(MsgType.JOIN_CHAT, "", roomId)
		callback.onSuccess()
	}

	override fun isAlive(): Boolean {
		return true
	}

	override fun onError(msg: String, throwable: Throwable, code: Int) {
		callback.onError("加入房间最终还是失败了")
	}
}
