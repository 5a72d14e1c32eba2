/*
 * Carries two integer codes, type and way, plus an optional unique_id string.
 */
package com.elnoren.chatting.bean

data class BanUserStatusBean(
    val type: Int,
    val way: Int,
    val unique_id: String = ""
)
