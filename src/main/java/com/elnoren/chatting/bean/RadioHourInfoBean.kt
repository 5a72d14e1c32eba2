package com.elnoren.chatting.bean

/**
 * RadioHour模式数据
 *  follow_num 关注人数
 *  share_num 分享人数
 *  show_toast  提示语显示隐藏
 */
data class RadioHourInfoBean (
        var pink: String="",
        var distance: String="",
        var price: String="",
        var share_num: String="",
        var follow_num: String="",
        var url: String="",
        var show_toast: Boolean=false,
        var text: String=""
)
