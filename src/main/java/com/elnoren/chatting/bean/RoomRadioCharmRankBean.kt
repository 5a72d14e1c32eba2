package com.elnoren.chatting.bean

/**
 * 电台主播魅力榜：榜单和当前主播
 */
data class RoomRadioCharmRankBean(
    val list: List<RankBean> = emptyList(),
    val anchor: RankBean = RankBean()
)
