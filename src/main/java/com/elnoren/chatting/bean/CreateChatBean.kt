/*
 * Pairs a room_id with an agora_token; both are required and read-only.
 */
package com.elnoren.chatting.bean

data class CreateChatBean (
    val room_id: String,
    val agora_token: String
)
