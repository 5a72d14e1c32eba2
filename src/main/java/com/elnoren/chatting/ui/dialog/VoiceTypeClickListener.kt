package com.elnoren.chatting.ui.dialog

import com.elnoren.chatting.ChatRoomManager
import com.elnoren.chatting.ui.adapter.VoiceTypeAdapter

class VoiceTypeClickListener : VoiceTypeAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        ChatRoomManager.setVoiceType(position)
    }
}
