package com.elnoren.chatting.bean

/**
 * 麦位数量
 */
class MicNumBean(var micNum: Int = 4)
