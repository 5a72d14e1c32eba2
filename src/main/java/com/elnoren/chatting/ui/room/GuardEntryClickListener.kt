/*
 * A single shared click listener that opens the /app/guard route through ARouter, passing the
 * current room id as an int extra.
 */
package com.elnoren.chatting.ui.room

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager as ChatRoomManager

object GuardEntryClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/app/guard")
            .withInt("room_id", ChatRoomManager.roomId.toInt()).navigation()
    }

}
