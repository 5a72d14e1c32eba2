/*
 * Handles the server's reply to a create-room request. An error shows a toast, or for code 1003 a
 * dialog that leads to identity authentication. Either way the error is passed on to the
 * ActionCallback. On success the current room is left, the event group for the new room is joined,
 * and only after that join succeeds is the local user updated and the Agora channel joined with
 * the returned token. If the group join fails, the caller is told and the server is notified
 * through a callback that ignores its result.
 */
package com.elnoren.chatting

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.bean.CreateChatBean
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

class CreateChatRoomCallback(
    private val activity: Activity,
    private val callback: ChatManager.ActionCallback
) : Callback<CreateChatBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        // 1003: opening a room requires real-name verification first
        if (code != 1003) {
            ToastUtil.showNoticeToast(activity, msg)
        } else {
            CommonDialog(activity).apply {
                setTitle("通知")
                setMessage("实名认证后才能开房间哦")
                setNegativeButton("取消", CancelClickListener(this))
                setPositiveButton("去认证", IdentityAuthClickListener(this))
                show()
            }
        }
        // This runs after both branches, so the caller is told of the failure even while the
        // dialog is showing.
        callback.onError(msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: CreateChatBean, flag: Int) {
        handleCreateChat(code, data, flag)
    }

    fun handleCreateChat(code: Int, data: CreateChatBean, flag: Int) {
        // Leaving happens before the new join and uses the old roomType, which is only overwritten
        // once the group join succeeds.
        if (ChatManager.roomId
                .isNotEmpty()
        ) {
            ChatManager.leaveRoom(ChatManager.roomType)
        }
        EventCenter.joinGroup(data.room_id, object : EventCenter.SendCallback {
            override fun onSuccess() {
                // This callback sets 0, while the radio variant sets 2; the value is what
                // leaveRoom receives later.
                ChatManager.roomType = 0
                // localUser must already be set; room_id is written and the bean is assigned back
                // to AppConfig.localUser.
                val bean = AppConfig.localUser!!
                bean.room_id = data.room_id
                AppConfig.localUser = bean
                // The in-room flag is set before joinChannel starts.
                CommonSdk.isInRoomCall = true
                ChatManager.joinChannel(
                    activity,
                    data.room_id,
                    data.agora_token,
                    true,
                    callback
                )
            }

            override fun onError(code: Int, msg: String?) {
                // 10025 is handled the same way as a successful join
                if (code == 10025) {
                    // Calling the same onSuccess gives code 10025 exactly the same state updates
                    // as a clean join.
                    onSuccess()
                } else {
                    // Example: code 500 with msg "busy" reaches the caller as the fixed prefix
                    // followed by "500 busy".
                    callback.onError("创建房间失败，错误码 $code $msg")
                    // The server is told about the room id after the failed join; its reply is
                    // ignored through EmptyRoomCallback.
                    NetService
                        .getInstance(activity)
                        .createChatRoomCallBack(data.room_id, EmptyRoomCallback())
                }
            }

        })
    }

    /**
     * Both outcomes are no-ops, so neither a failure nor a success of the follow-up call reaches
     * the user.
     */
    class EmptyRoomCallback : Callback<BaseBean>() {
        override fun onError(msg: String, throwable: Throwable, code: Int) {}
        override fun isAlive(): Boolean {
            return true
        }

        override fun onSuccess(code: Int, data: BaseBean, flag: Int) {
            handleEmptyResult(code, data, flag)
        }

        fun handleEmptyResult(code: Int, data: BaseBean, flag: Int) {}
    }

    private class CancelClickListener(private val dialog: CommonDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    private class IdentityAuthClickListener(private val dialog: CommonDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // The app navigates to the identity-authentication route first, then closes the
            // dialog.
            ARouter.getInstance().build("/app/identityAuthentication")
                .navigation()
            dialog.dismiss()
        }
    }
}
