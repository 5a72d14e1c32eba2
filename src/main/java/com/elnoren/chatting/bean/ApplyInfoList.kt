/*
 * Wraps a mutable ArrayList of UserInfo entries in one data class.
 */
package com.elnoren.chatting.bean

import com.elnoren.common.bean.UserInfo

data class ApplyInfoList(
    val list: ArrayList<UserInfo>
)
