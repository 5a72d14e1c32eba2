/*
 * Groups an integer type, a unique id string and a password into one value with read-only fields.
 */
package com.elnoren.chatting.bean

data class ReconnectionBean(
    val type: Int,
    val unique_id: String,
    val password: String
)
