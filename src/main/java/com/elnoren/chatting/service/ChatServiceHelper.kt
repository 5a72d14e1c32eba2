/*
 * Holds the process-wide handle to ChatService. initialize binds once at startup with a
 * ForegroundServiceConnection. obtainService returns the service only after a connection callback
 * has set chatService. Otherwise it can show a warning and rebind with a ChatServiceConnection,
 * returning null because binding completes asynchronously.
 */
package com.elnoren.chatting.service

import android.app.Application
import android.content.Context
import android.content.Intent
import com.elnoren.chatting.ChatService
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.util.ToastUtil
import com.elnoren.gift.GiftManager

object ChatServiceHelper {
    var bound: Boolean = false
    lateinit var chatService: ChatService
    lateinit var application: Application

    fun initialize(context: Application) {
        //每个app初始化gift
        GiftManager.getInstance().initHttpCache(context.applicationContext)
        CommonSdk.initImSdk(context)
        application = context
        val intent = Intent(context.applicationContext, ChatService::class.java)
        val conn = ForegroundServiceConnection(context)
        // bound holds whether bindService accepted the request, not whether onServiceConnected has
        // run yet.
        bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * 拿到聊天服务
     */
    fun obtainService(
        context: Application,
        showError: Boolean = false,
        autoBind: Boolean = true
    ): ChatService? {
        // isInitialized avoids reading the lateinit field between a bind request and its
        // connection callback.
        if (bound && ::chatService.isInitialized) {
            return chatService
        }
        if (showError) {
            ToastUtil.showNoticeToast(context, "服务启动出了点小问题，请稍等~")
        }
        // While bound is true no new bind is started, so a pending bind isn't duplicated.
        if (autoBind && !bound) {
            val intent = Intent(context.applicationContext, ChatService::class.java)
            val conn = ChatServiceConnection(context)
            bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }
        return null
    }
}
