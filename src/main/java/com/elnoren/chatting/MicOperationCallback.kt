/*
 * Tells the room about a seat operation on another user once the server accepts it. The action
 * code picks the message: 0 takes the user off the mic, -1 invites them to it, and -2 locks the
 * seat. Any other code sends nothing. Each message carries the reply's unique_id and the target's
 * UserInfo. For removal and locking, that UserInfo is changed in place before sending.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 * 麦位操作回调处理
 */
class MicOperationCallback(
    private val action: Int,
    private val info: UserInfo,
    private val context: Context
) : Callback<MicStatusBean>() {
    override fun isAlive() = true
    override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
        when (action) {
            0 -> {
                //下麦
                info.type = 0
                ChatManager.sendMsg(
                    MsgType.REMOVE_MIC,
                    "",
                    ChatManager.roomId, bean.unique_id, userInfo = info
                )
            }
            -1 -> {
                //邀请上麦
                ChatManager.sendMsg(
                    MsgType.INVITE_TO_MIC,
                    "",
                    ChatManager.roomId, bean.unique_id, userInfo = info
                )
            }
            -2 -> {
                //锁定麦位
                info.type = bean.type
                // The lock message carries the type returned by the server, not the type the
                // caller passed in.
                ChatManager.sendMsg(
                    MsgType.LOCK_MIC,
                    "",
                    ChatManager.roomId, bean.unique_id, userInfo = info
                )
            }
        }
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }
}
