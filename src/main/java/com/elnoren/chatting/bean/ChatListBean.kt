package com.elnoren.chatting.bean

/**
 * 房间列表项
 */
data class ChatListBean(
    val chat_room_id: String = "",
    val chat_room_name: String = "",
    val chat_room_icon: String = "",
    val chat_online_num: Int = 0,
    val chat_host_nick: String = "",
    val chat_host_gender: Int = 0,
    val label: String = "",
    val locked: Int = 0,
    val time: String = ""
)
