/*
 * Exposes chat-room entry as an IChatService registered under an ARouter path. openChat forwards
 * to ChatManager.enterRoom and wraps the caller's callback so that join failures are also toasted.
 */
package com.elnoren.chatting.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.chatting.ChatManager
import com.elnoren.common.core.api_service.IChatService
import com.elnoren.common.core.api_service.callback.ApiCallback

/**
 * 通过ARouter提供加入聊天房间的服务
 */
@Route(path = "/chatting/ApiChatService")
class ChatApiService : IChatService {

    /**
     * Nothing to set up here; ARouter calls init when it creates the provider.
     */
    override fun init(context: Context?) {

    }

    override fun openChat(context: Activity, chatId: String, callback: ApiCallback) {
        ChatManager.enterRoom(context, chatId, JoinCallbackAdapter(callback, context))
    }
}
