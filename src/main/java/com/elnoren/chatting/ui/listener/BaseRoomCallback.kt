/*
 * Callback with one method, receiving the clicked view, user and position.
 */
package com.elnoren.chatting.ui.listener

import android.view.View
import com.elnoren.common.bean.UserInfo

/**
 * 房间麦位点击
 */
interface BaseRoomCallback {
    fun onMicClick(view: View, user: UserInfo, position: Int)
}
