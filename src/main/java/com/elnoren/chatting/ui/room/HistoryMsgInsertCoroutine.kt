/*
 * Appends an already-built message, read from the shared AtomicReference, to the ChatManager list,
 * then notifies the adapter of the new last row and scrolls to it.
 */
package com.elnoren.chatting.ui.room

import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.common.bean.MsgBean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class HistoryMsgInsertCoroutine(
    private val fragment: ChatRoomFragment,
    private val msg: AtomicReference<MsgBean?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The reference must hold a message when this runs; a null value makes the !! throw before
        // the list changes.
        ChatRoomManager.addMsg(msg.get()!!)
        fragment.wordListAdapter.notifyItemInserted(ChatRoomManager.getMsgList().size - 1)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.word_list)
        rv.scrollToPosition(fragment.wordListAdapter.itemCount - 1)
    }
}
