package com.elnoren.voice.bean

/**
 * 电台房间列表项
 */
data class RadioRoomBean(
    var id: Int = 0,
    var name: String = "",
    var nickname: String = "",
    var icon: String = "",
    var label: String = "",
    var num: Int = 0,
    var last_hour_champion: Int = 0,
    var isFollowed: Boolean = false
)
