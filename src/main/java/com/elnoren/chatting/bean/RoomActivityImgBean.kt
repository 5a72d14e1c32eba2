package com.elnoren.chatting.bean

//房间活动
data class RoomActivityImgBean(
    var img_url: String,//活动图片
    var url: String//跳转Url
)
