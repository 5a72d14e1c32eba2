/*
 * Handles the server's reply to ending a live session. On success the icon is attached to the
 * result, which is shown in LiveFinishDialog, and the local user's room_status is set to 1 when
 * the current room is their own. On an error the live-finished flag is reset to false.
 */
package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.chatting.ui.dialog.LiveFinishDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig

class LiveFinishCallback(
    private val icon: String,
    private val context: Context
) : Callback<LiveFinishBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        // A failed request clears the finished flag.
        ChatManager.setLiveFinished(false)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: LiveFinishBean, flag: Int) {
        handleLiveFinish(code, data, flag)
    }

    fun handleLiveFinish(code: Int, data: LiveFinishBean, flag: Int) {
        data.icon = icon
        LiveFinishDialog(context, data).show()
        val bean = AppConfig.localUser!!
        val roomId = ChatManager.roomId
        // Example: in someone else's room the ids differ and room_status stays unchanged.
        if (roomId == bean.room_id) {
            bean.room_status = 1
            AppConfig.localUser = bean
        }
    }
}
