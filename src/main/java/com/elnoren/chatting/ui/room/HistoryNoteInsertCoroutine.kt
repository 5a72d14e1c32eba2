/*
 * Appends the host's note, wrapped as a note message, to the room's message list and shows it as
 * the newest row, scrolled into view.
 */
package com.elnoren.chatting.ui.room

import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import kotlinx.coroutines.CoroutineScope

class HistoryNoteInsertCoroutine(
    private val fragment: ChatRoomFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Both hostInfo and its note must be set; if either is null, the !! throws before anything
        // is added.
        val note = fragment.hostInfo?.note!!
        ChatRoomManager.addMsg(ChatRoomManager.createNoteMsg(note))
        fragment.wordListAdapter.notifyItemInserted(ChatRoomManager.getMsgList().size - 1)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.word_list)
        rv.scrollToPosition(fragment.wordListAdapter.itemCount - 1)
    }
}
