package com.elnoren.chatting.bean

/**
 *上下麦
 */
data class MicStatusBean(
    val type: Int,
    val way: Int,
    val status: Int,
    val unique_id: String
)
