/*
 * Immutable row of face, nickname and price strings, each defaulting empty.
 */
package com.elnoren.chatting.bean

data class EggRankBean(
    val face: String = "",
    val nickname: String = "",
    val price: String = ""
)
