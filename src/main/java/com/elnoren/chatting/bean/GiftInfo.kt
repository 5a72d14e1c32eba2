package com.elnoren.chatting.bean

/**
 * 砸蛋获得的礼物
 */
data class GiftInfo(
    val send: Int = 0,
    val number: Int = 0,
    val icon: String? = null,
    val price: String? = null,
    val name: String = ""
)
