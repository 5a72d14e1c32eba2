/*
 * Shows chat rooms in a RecyclerView, each row with a name, online count, optional label, icon and
 * lock marker. Tapping a row asks ChatManager to enter that room and shows a toast with any error
 * message. Long-pressing passes the room's name and id to the listener set through
 * setOnRoomLongClickListener. setChatList replaces the list and addChatList appends to it, and
 * both redraw every row.
 */
package com.elnoren.voice.ui.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import kotlinx.android.synthetic.main.chatting_item_chat_hot_list.view.*

class FollowChatAdapter constructor(private val context: Context) :
    RecyclerView.Adapter<FollowChatAdapter.ChatListViewHolder>() {

    // Only reports the room's name and id; what a long press leads to is left to the implementer.
    interface OnUnfollowListener {
        fun onRoomLongClick(chatRoomName: String, chatRoomId: String)
    }

    // Stays null until set; long presses are then still consumed but do nothing.
    private var roomLongClickListener: OnUnfollowListener? = null

    fun setOnRoomLongClickListener(listener: OnUnfollowListener) {
        this.roomLongClickListener = listener
    }

    private var chatList: MutableList<ChatListBean> = ArrayList()

    // Keeps the caller's list object itself, so a later addChatList also appends into the caller's
    // list.
    fun setChatList(chatList: MutableList<ChatListBean>) {
        this.chatList = chatList
        notifyDataSetChanged()
    }

    fun addChatList(chatList: MutableList<ChatListBean>) {
        this.chatList.addAll(chatList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chatting_item_chat_hot_list, parent, false)
        return ChatListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatListViewHolder, position: Int) {
        holder.bind(chatList[position])
    }

    override fun getItemCount(): Int = chatList.size

    inner class ChatListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: ChatListBean) {
            itemView.chat_name.text = bean.chat_room_name
            // For example, 12 online gives "12人在线".
            itemView.online_num.text = bean.chat_online_num.toString() + "人在线"
            // A null or empty label hides the view, so a recycled row shows no leftover label.
            if (!TextUtils.isEmpty(bean.label)) {
                itemView.tv_label.visibility = View.VISIBLE
                itemView.tv_label.text = bean.label
            } else {
                itemView.tv_label.visibility = View.GONE
            }
            ImageLoader.loadImage(itemView.context, bean.chat_room_icon, itemView.chat_icon)
            // Any nonzero value, not only 1, shows the lock icon.
            if (bean.locked == 0) {
                itemView.room_locked.visibility = View.GONE
            } else {
                itemView.room_locked.visibility = View.VISIBLE
            }

            // Listeners are set again on every bind, so a recycled view acts on the bean it
            // currently shows.
            itemView.setOnClickListener {
                ChatManager.enterRoom(
                    context, bean.chat_room_id,
                    object : ChatManager.ActionCallback {
                        override fun onSuccess() {}
                        override fun onError(msg: String) {
                            ToastUtil.showNoticeToast(itemView.context, msg)
                        }
                    })
            }
            itemView.setOnLongClickListener {
                roomLongClickListener?.onRoomLongClick(bean.chat_room_name, bean.chat_room_id)
                // Returning true marks the long press as handled, so no click follows it.
                true
            }
        }
    }
}
