package com.elnoren.chatting.bean

/**
 * 用户角色设置
 */
data class RoleSetBean(
    val user_role: Int
)
