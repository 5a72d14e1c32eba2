/*
 * Immutable entry of icon, name and price text, defaulting empty.
 */
package com.elnoren.chatting.bean

data class JackpotBean(
    val icon: String = "",
    val name: String = "",
    val price: String = ""
)
