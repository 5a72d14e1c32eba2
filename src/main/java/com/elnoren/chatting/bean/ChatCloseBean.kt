/*
 * Holds a single mutable isClose flag, which is false unless set.
 */
package com.elnoren.chatting.bean

data class ChatCloseBean(
    var isClose : Boolean = false
)
