package com.elnoren.chatting.bean

/**
 * 隐藏特权弹窗
 */
class PrivilegeDialoghideBean {
}
