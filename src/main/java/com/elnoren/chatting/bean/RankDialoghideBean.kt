package com.elnoren.chatting.bean

/**
 * 隐藏排行弹窗
 */
class RankDialoghideBean {
}
