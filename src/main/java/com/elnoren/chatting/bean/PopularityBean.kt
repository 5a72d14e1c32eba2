package com.elnoren.chatting.bean

/**
 * 人气值
 */
data class PopularityBean(
    val popularity_int: String,
)
