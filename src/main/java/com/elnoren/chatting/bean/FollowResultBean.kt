package com.elnoren.chatting.bean

/**
 * 收藏或取消收藏房间：is_collect 1 为已收藏
 */
data class FollowResultBean(val is_collect: Int = 0)
