/*
 * Shows chat rooms in a RecyclerView. Each row shows the room name, host nickname, online count,
 * time, a lock icon, a host gender symbol and the room icon. Tapping a row asks ChatManager to
 * enter that room. The adapter keeps a single mutable list: setChatList replaces it, addChatList
 * appends to it, and each call redraws every row.
 */
package com.elnoren.voice.ui.main.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R

class ChatFollowAdapter(context: Activity) : RecyclerView.Adapter<ChatFollowAdapter.ChatFollowViewHolder>() {
    private val activity: Activity = context
    private var chatList: MutableList<ChatListBean> = mutableListOf()
    /**
     * Stores the caller's list object itself, so later addChatList calls append into that same
     * list.
     */
    fun setChatList(chatList: MutableList<ChatListBean>) {
        this.chatList = chatList
        notifyDataSetChanged()
    }

    /**
     * Redraws all rows rather than only the new range, so even an empty input triggers a full
     * rebind.
     */
    fun addChatList(chatList: List<ChatListBean>) {
        this.chatList.addAll(chatList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatFollowViewHolder {
        return ChatFollowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_chat_follow_list, parent, false))
    }

    override fun onBindViewHolder(holder: ChatFollowViewHolder, position: Int) {
        holder.bind(chatList[position])
    }

    override fun getItemCount(): Int {
        return chatList.size
    }

    inner class ChatFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bean: ChatListBean) {

            this.itemView.findViewById<TextView>(R.id.chat_name).text = bean.chat_room_name
            this.itemView.findViewById<TextView>(R.id.chat_host_nick).text = bean.chat_host_nick
            // Shows the count followed by a fixed text suffix.
            this.itemView.findViewById<TextView>(R.id.online_num).text = "${bean.chat_online_num}人在线"
            this.itemView.findViewById<TextView>(R.id.tv_time).text = bean.time

            // A locked value of 0 hides the padlock, and any other value shows it. Both branches
            // set visibility explicitly because a recycled holder keeps the state of its previous
            // row.
            if (bean.locked == 0) {
                this.itemView.findViewById<ImageView>(R.id.room_locked).visibility = View.GONE
            } else {
                this.itemView.findViewById<ImageView>(R.id.room_locked).visibility = View.VISIBLE
            }
            // The age text is cleared, so this view shows only its gender drawable.
            this.itemView.findViewById<TextView>(R.id.chat_host_age).text = ""
            // A gender of 1 picks the male symbol and selected state. Any other value falls
            // through to the female symbol with selection off.
            if (bean.chat_host_gender == 1) {
                val drawable = activity.resources.getDrawable(R.drawable.common_user_symbol_male)
                // setCompoundDrawables draws using the bounds already on the drawable, so they are
                // set here to its minimum size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                this.itemView.findViewById<TextView>(R.id.chat_host_nick).isSelected = true
                this.itemView.findViewById<TextView>(R.id.chat_host_age).isSelected = true
                this.itemView.findViewById<TextView>(R.id.chat_host_age).setCompoundDrawables(drawable, null, null, null)
            } else {
                val drawable = activity.resources.getDrawable(R.drawable.common_user_symbol_female)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                this.itemView.findViewById<TextView>(R.id.chat_host_nick).isSelected = false
                this.itemView.findViewById<TextView>(R.id.chat_host_age).isSelected = false
                this.itemView.findViewById<TextView>(R.id.chat_host_age).setCompoundDrawables(drawable, null, null, null)
            }
            ImageLoader.loadImage(itemView.context, bean.chat_room_icon, itemView.findViewById(R.id.chat_icon))
            // Each bind replaces the listener, so a tap enters the room of the row currently
            // bound.
            itemView.setOnClickListener {
                ChatManager.enterRoom(activity, bean.chat_room_id, object : ChatManager.ActionCallback {
                    override fun onSuccess() {

                    }

                    // The error message from ChatManager is shown as a toast.
                    override fun onError(msg: String) {
                        ToastUtil.showNoticeToast(itemView.context, msg)
                    }
                })
            }
        }
    }

}
