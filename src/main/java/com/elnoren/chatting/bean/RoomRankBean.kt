package com.elnoren.chatting.bean

/**
 * 房间榜（魅力或贡献）：按值从高到低
 */
data class RoomRankBean(val list: List<RankBean> = emptyList())
