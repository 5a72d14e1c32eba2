/*
 * Runs a bound Android service whose onBind returns a ChatBinder holding the service instance
 * itself, so a client in the same process can cast the IBinder and call the service directly.
 * buildNotification makes sure the chat_service channel exists on Android O and later, then builds
 * a low-importance notification on that channel.
 */
package com.elnoren.chatting

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * 聊天室前台服务：保持语音房间在后台不被回收
 */
class ChatService : Service() {

    class ChatBinder(val service: ChatService) : Binder()

    override fun onBind(intent: Intent?): IBinder {
        return ChatBinder(this)
    }

    fun buildNotification(): Notification {
        val channelId = "chat_service"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel with an id that already exists does not add a second one, so
            // calling buildNotification more than once does no harm.
            manager.createNotificationChannel(NotificationChannel(channelId, "聊天室", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.chatting_ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("聊天室正在运行")
            .build()
    }
}
