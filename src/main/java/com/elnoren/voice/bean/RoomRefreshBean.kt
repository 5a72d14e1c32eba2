package com.elnoren.voice.bean

/**
 * 刷新房间列表：-1 热门, -2 关注
 */
data class RoomRefreshBean(var type: Int = 0)
