/*
 * Holds two mutable UserInfo lists: one for managers and one for users.
 */
package com.elnoren.chatting.bean

import com.elnoren.common.bean.UserInfo

data class ManagerInfoBean(
    val manager_list: MutableList<UserInfo>,
    val user_list: MutableList<UserInfo>
)
