package com.elnoren.chatting.bean

import com.elnoren.common.bean.UserInfo

//显示用户卡片
data class ShowUserCardBean(var userInfo: UserInfo)
