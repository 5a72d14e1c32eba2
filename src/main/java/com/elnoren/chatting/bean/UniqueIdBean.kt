/*
 * Wraps a single unique_id string that defaults to empty.
 */
package com.elnoren.chatting.bean

data class UniqueIdBean(
    val unique_id: String = ""
)
