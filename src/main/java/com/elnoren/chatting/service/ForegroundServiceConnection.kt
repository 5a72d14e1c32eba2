/*
 * Startup connection passed by ChatServiceHelper.initialize. When the service connects, it stores
 * the service in ChatServiceHelper and promotes it to a foreground service with its own
 * notification. It then posts a ServiceOpenBean on the default EventBus. A disconnect resets bound
 * so obtainService can rebind.
 */
package com.elnoren.chatting.service

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.elnoren.chatting.ChatService
import com.elnoren.common.bean.event.ServiceOpenBean
import com.elnoren.common.util.LogUtil
import com.elnoren.common.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class ForegroundServiceConnection(private val application: Application) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtil.d("onServiceDisconnected")
        ToastUtil.showNoticeToast(application, "启动服务失败")
        ChatServiceHelper.bound = false
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Must be assigned first, because the next lines read the service back from
        // ChatServiceHelper.
        ChatServiceHelper.chatService = (binder as ChatService.ChatBinder).service
        //创建通知并启动前台服务
        ChatServiceHelper.chatService.startForeground(22222, ChatServiceHelper.chatService.buildNotification())
        EventBus.getDefault().post(ServiceOpenBean())
    }
}
