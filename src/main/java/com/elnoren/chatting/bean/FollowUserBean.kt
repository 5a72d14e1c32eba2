package com.elnoren.chatting.bean

/**
 * 关注或取消关注：is_follow 1 为已关注
 */
data class FollowUserBean(val is_follow: Int = 0)
