/*
 * The outer class only scopes ItemsBean, an immutable row with zero or empty defaults.
 */
package com.elnoren.chatting.bean

/**
 * 红包手气榜
 */
class RedPacketRankBean {
    data class ItemsBean(
        val face: String = "",
        val nickname: String = "",
        val grab_time: Long = 0,
        val diamonds: Int = 0,
        val best: Int = 0
    )
}
