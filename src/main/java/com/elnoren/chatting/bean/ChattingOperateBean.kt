/*
 * Describes one operation entry: icon, title, type and an apply-notice flag.
 */
package com.elnoren.chatting.bean

data class ChattingOperateBean(
    var icon : Int,
    var title : String,
    var type : Int,
    var isShowApplyNotice : Boolean = false
)
