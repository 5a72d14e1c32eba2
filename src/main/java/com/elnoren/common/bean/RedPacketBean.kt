/*
 * Holds a Long expired_at, zero by default, and a say_text string, empty by default.
 */
package com.elnoren.common.bean

data class RedPacketBean(var expired_at: Long = 0, var say_text: String = "")
