/*
 * Keeps one list in process memory: the setter swaps the reference, and the getter returns that
 * same list.
 */
package com.elnoren.voice.update

import com.elnoren.chatting.bean.ChatListBean

/**
 * 上次拿到的热门房间列表，网络出错时显示
 */
object RoomUtils {
    private var chatListBeanList = ArrayList<ChatListBean>()

    fun getChatListBeanList(): ArrayList<ChatListBean> = chatListBeanList

    fun setChatListBeanList(list: ArrayList<ChatListBean>) {
        chatListBeanList = list
    }
}
