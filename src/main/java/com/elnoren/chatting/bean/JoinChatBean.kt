/*
 * Holds an Agora token string and a room type number.
 */
package com.elnoren.chatting.bean

data class JoinChatBean(
    val agora_token: String = "",
    val room_type: Int = 0
)
