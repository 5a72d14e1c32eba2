/*
 * Implementers must handle user clicks; message clicks default to doing nothing.
 */
package com.elnoren.chatting.ui.listener

import android.view.View
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo

/**
 * 消息和用户列表里的用户点击、消息点击
 */
interface GiftCallback {
    fun onUserClick(view: View, user: UserInfo)

    fun onMsgClick(type: MsgType, id: String) {}
}
