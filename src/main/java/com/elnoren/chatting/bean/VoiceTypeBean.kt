package com.elnoren.chatting.bean

/**
 * 变声类型
 */
data class VoiceTypeBean(
    var isSelect: Boolean,
    val type: String
)
