package com.elnoren.chatting.bean

/**
 * 刷新房间
 */
class RefreshRoomBean()
