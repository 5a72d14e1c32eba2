/*
 * Replays fetched history messages into the chat room fragment on a background coroutine stored in
 * the fragment's uiJob. Each item is built on the main thread, followed by a 400 ms pause.
 * Afterwards a note and a message built from the shared reference may be inserted. Errors are
 * ignored, and liveness follows the fragment's attachment.
 */
package com.elnoren.chatting.ui.room

import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.bean.MsgHistoryBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.net.Callback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

//获取历史记录回调
class MsgHistoryCallback(
    private val fragment: ChatRoomFragment,
    private val ref: AtomicReference<MsgBean?>
) : Callback<List<MsgHistoryBean>>() {

    override fun onSuccess(code: Int, data: List<MsgHistoryBean>, flag: Int) {
        processHistory(code, data, flag)
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {
    }

    override fun isAlive(): Boolean {
        return fragment.isAttached
    }

    fun processHistory(code: Int, bean: List<MsgHistoryBean>, flag: Int) {
        fragment.uiJob = GlobalScope.launch {
            // The list is replayed last item first, so three items take about 1.2 s of pauses.
            bean.reversed().forEach {
                withContext(Dispatchers.Main, HistoryMessageBuildCoroutine(it, fragment))
                delay(400)
            }

            // The note is added only when the room is not locked and the view sits at the bottom.
            if (!ChatRoomManager.isRoomLocked()) {
                if (fragment.isScrollToBottom()) {
                    withContext(Dispatchers.Main, HistoryNoteInsertCoroutine(fragment))
                    delay(400)
                }
            }

            // The bottom position is checked again after the note's pause, since scrolling may
            // have moved it.
            if (!fragment.isScrollToBottom()) {
                return@launch
            }

            val userInfoBean = fragment.userStatus
            userInfoBean?.let {
                //超管跳过
                if (it.super_manager == 1) {
                    return@launch
                }
            }

            withContext(Dispatchers.Main, HistoryMsgInsertCoroutine(fragment, ref))
        }
    }
}
