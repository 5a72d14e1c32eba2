/*
 * Singleton that the IM SDK calls as a message listener once init has run. It sends room text,
 * creates, joins and quits room groups, and adapts SDK callbacks to its own SendCallback. Each
 * incoming group text element is passed to every registered StateListener through isValid. Each
 * incoming one-to-one message adds its sender to an in-memory unread set and posts a
 * RefreshUnReadMsgBean on EventBus. That set is not persisted, and reset and clearAllUnread empty
 * it.
 */
package com.elnoren.common.core.event

import android.app.Application
import com.elnoren.common.bean.event.RefreshUnReadMsgBean
import com.elnoren.common.core.listener.StateListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM 消息中心：房间群组的加入、创建、退出和消息收发，群消息分发给 [StateListener]，记录有新私信的用户
 */
object EventCenter : TIMMessageListener {

    private const val GROUP_EXISTS = 10025

    /**
     * Copy-on-write, so listeners can register or unregister during the forEach in onNewMessages
     * without breaking the iteration.
     */
    private val listeners = CopyOnWriteArrayList<StateListener>()
    private val unreadUsers = HashSet<String>()

    interface SendCallback {
        fun onSuccess()
        fun onError(code: Int, msg: String?)
    }

    fun init(application: Application) {
        // This is the only place the SDK listener is added, so onNewMessages receives nothing
        // until init runs.
        TIMManager.getInstance().addMessageListener(this)
    }

    fun register(listener: StateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: StateListener) {
        listeners.remove(listener)
    }

    /**
     * 开房后进入房间群组：没有则创建
     */
    fun joinGroup(roomId: String, callback: SendCallback) {
        // Worked cases: a successful create reports success. If create fails with GROUP_EXISTS and
        // the join succeeds, sendRoomCheck reports GROUP_EXISTS through onError, and this wrapper
        // turns it into success. Any other create code, or a failed join, reaches
        // callback.onError.
        sendRoomCheck(roomId, object : SendCallback {
            override fun onSuccess() = callback.onSuccess()
            override fun onError(code: Int, msg: String?) = if (code == GROUP_EXISTS) callback.onSuccess() else callback.onError(code, msg)
        })
    }

    fun sendJoinRoom(roomId: String, callback: SendCallback) {
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", timCallback(callback))
    }

    /**
     * 房主创建房间群组；群组已存在时加入并回调 10025
     */
    fun sendRoomCheck(roomId: String, callback: SendCallback) {
        // The room id serves as both the group name and the group id, with the AVChatRoom type, so
        // each room id names one group.
        val param = TIMGroupManager.CreateGroupParam("AVChatRoom", roomId).setGroupId(roomId)
        TIMGroupManager.getInstance().createGroup(param, object : TIMValueCallBack<String> {
            override fun onSuccess(groupId: String) = callback.onSuccess()
            override fun onError(code: Int, desc: String) {
                // Codes other than GROUP_EXISTS end here, passing on the SDK's code and
                // description.
                if (code != GROUP_EXISTS) return callback.onError(code, desc)
                sendJoinRoom(roomId, object : SendCallback {
                    // A successful join is still reported through onError with GROUP_EXISTS, which
                    // lets a caller tell joining an existing group from creating one. joinGroup
                    // maps this case back to success.
                    override fun onSuccess() = callback.onError(code, desc)
                    override fun onError(code: Int, msg: String?) = callback.onError(code, msg)
                })
            }
        })
    }

    fun send(roomId: String, text: String, callback: SendCallback) {
        val msg = TIMMessage()
        msg.addElement(TIMTextElem().apply { setText(text) })
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId)
            .sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(message: TIMMessage) = callback.onSuccess()
                override fun onError(code: Int, desc: String) = callback.onError(code, desc)
            })
    }

    /**
     * 退出房间群组
     */
    fun send(roomId: String, callback: SendCallback) {
        TIMGroupManager.getInstance().quitGroup(roomId, timCallback(callback))
    }

    fun reset() {
        unreadUsers.clear()
    }

    /**
     * True when a one-to-one message from this sender has arrived since the last reset, remove or
     * clearAllUnread.
     */
    fun contains(userId: String) = unreadUsers.contains(userId)

    fun remove(userId: String) {
        unreadUsers.remove(userId)
    }

    fun clearAllUnread() {
        unreadUsers.clear()
        // Besides clearing the in-memory set, marks each C2C conversation as read in the SDK. The
        // outcomes are ignored because timCallback(null) calls nothing.
        TIMManager.getInstance().conversationList.filter { it.type == TIMConversationType.C2C }
            .forEach { it.setReadMessage(null, timCallback(null)) }
    }

    fun refreshUnreadCount() {
        EventBus.getDefault().post(RefreshUnReadMsgBean())
    }

    override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
        for (msg in msgs) {
            val elem = msg.getElement(0)
            // The set keeps each sender once, but a refresh event is posted for every C2C message,
            // even from a sender already listed.
            if (msg.conversation.type == TIMConversationType.C2C) {
                unreadUsers.add(msg.sender)
                refreshUnreadCount()
            } else if (elem is TIMTextElem) {
                // Only element 0 is checked, and only text elements reach listeners, so other
                // group message kinds stop here.
                listeners.forEach { it.isValid(elem.text) }
            }
        }
        // Returning false leaves the messages available to any other SDK message listeners.
        return false
    }

    /**
     * Adapts TIMCallBack to SendCallback; with a null callback, both results are ignored.
     */
    private fun timCallback(callback: SendCallback?) = object : TIMCallBack {
        override fun onSuccess() {
            callback?.onSuccess()
        }

        override fun onError(code: Int, desc: String) {
            callback?.onError(code, desc)
        }
    }
}
