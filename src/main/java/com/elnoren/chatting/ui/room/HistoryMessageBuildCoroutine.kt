/*
 * Turns one history record into a text MsgBean and appends it to the shared ChatManager message
 * list. It then tells the chat list adapter about the new last row and scrolls to it. The adapter
 * and view calls must run on the main thread, as Android requires for views.
 */
package com.elnoren.chatting.ui.room

import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.MsgHistoryBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import kotlinx.coroutines.CoroutineScope

class HistoryMessageBuildCoroutine(
    private val history: MsgHistoryBean,
    private val fragment: ChatRoomFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the room id, the content and the second UserInfo come from the record; the first
        // UserInfo stays at its defaults. first_sign is read from the fragment's userStatus, which
        // must be non-null or the !! throws before anything is added.
        val msg = MsgBean(
            MsgType.TEXT_MSG,
            history.content,
            history.room_id.toString(),
            "",
            "",
            0,
            0,
            0L,
            null,
            null,
            null,
            null,
            UserInfo(),
            UserInfo(
                history.user_role,
                0,
                history.nickname,
                0,
                0,
                0,
                history.face,
                0,
                0,
                0,
                0,
                null,
                history.user_id,
                0,
                0,
                0,
                null,
                false,
                history.good_number,
                history.good_number_state,
                history.charm_level,
                history.wealth_level,
                history.seat_frame,
                0,
                null,
                null,
                0,
                0,
                0,
                0,
                fragment.userStatus!!.first_sign,
                null,
                history.is_guard,
                history.mystery,
                history.activity_pic,
                history.medal
            )
        )

        // addMsg must run before the notify call, because the inserted index is computed from the
        // list's size after the append.
        ChatRoomManager.addMsg(msg)
        // The index is the list's new last position: with 5 messages after the append, row 4 is
        // reported as inserted. This assumes the adapter shows this same list.
        fragment.wordListAdapter.notifyItemInserted(ChatRoomManager.getMsgList().size - 1)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.word_list)
        // Scrolling to the adapter's last item keeps the newest message visible.
        rv.scrollToPosition(fragment.wordListAdapter.itemCount - 1)
    }
}
