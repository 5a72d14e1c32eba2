/*
 * Wraps a list of UserInfo entries, defaulting to a new list.
 */
package com.elnoren.chatting.bean

import com.elnoren.common.bean.UserInfo

data class UserInfoList(
    val list: ArrayList<UserInfo> = ArrayList()
)
