/*
 * Rebind connection created by ChatServiceHelper.obtainService: on connect it stores the service
 * in ChatServiceHelper and asks the user to rejoin the room. On disconnect it clears bound so a
 * later obtainService call binds again.
 */
package com.elnoren.chatting.service

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.elnoren.chatting.ChatService
import com.elnoren.common.util.LogUtil
import com.elnoren.common.util.ToastUtil

class ChatServiceConnection(private val application: Application) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtil.d("onServiceDisconnected")
        ToastUtil.showNoticeToast(application, "启动服务失败")
        ChatServiceHelper.bound = false
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Throws ClassCastException if the binder isn't a ChatService.ChatBinder.
        ChatServiceHelper.chatService = (binder as ChatService.ChatBinder).service
        ToastUtil.showNoticeToast(application, "服务启动成功，请重新加入房间")
    }
}
