/*
 * Immutable goods entry: id, icon, name and needed integral.
 */
package com.elnoren.chatting.bean

data class IntegralGoodBean(
    val id: String = "",
    val icon: String = "",
    val name: String = "",
    val need_integral: Int = 0
)
