/*
 * Passes the clicked voice type's adapter position straight to ChatRoomManager, so positions must
 * follow the dialog's list order.
 */
package com.elnoren.chatting.ui.dialog

import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.ui.adapter.VoiceTypeAdapter

class VoiceTypeClickListener : VoiceTypeAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        ChatRoomManager.setVoiceType(position)
    }
}
