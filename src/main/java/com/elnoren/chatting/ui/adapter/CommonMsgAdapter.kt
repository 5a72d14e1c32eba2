/*
 * Feeds a RecyclerView from its own list of MsgBean. setMessages replaces everything and redraws;
 * addMessages appends and reports only the inserted range. Each row inflates
 * chatting_item_common_msg, and bind fills it from one message.
 */
package com.elnoren.chatting.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.util.ImageLoader

// 全服广播列表：交友消息显示发送人，全服礼物只显示内容
class CommonMsgAdapter(private val context: Context) : RecyclerView.Adapter<CommonMsgAdapter.MsgViewHolder>() {

    private val messages = ArrayList<MsgBean>()

    fun setMessages(list: List<MsgBean>) {
        messages.clear()
        // addAll copies the elements into this adapter's list, so later changes to the caller's
        // list do not reach it.
        messages.addAll(list)
        notifyDataSetChanged()
    }

    fun addMessages(list: List<MsgBean>) {
        messages.addAll(list)
        // The start is the old size. With 10 rows and 3 added, the size becomes 13 and rows 10 to
        // 12 are reported.
        notifyItemRangeInserted(messages.size - list.size, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
        return MsgViewHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_common_msg, parent, false))
    }

    override fun onBindViewHolder(holder: MsgViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    inner class MsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: MsgBean) {
            val user = itemView.findViewById<View>(R.id.user_layout)
            when (bean.opt) {
                // Visibility is set in both branches because a recycled row may still carry the
                // state of an earlier message.
                MsgType.FULL_SERVICE_GIFT -> user.visibility = View.GONE
                else -> {
                    user.visibility = View.VISIBLE
                    ImageLoader.loadAvatar(context, bean.fromUserInfo.face, itemView.findViewById<ImageView>(R.id.user_icon_iv))
                    itemView.findViewById<TextView>(R.id.user_name_tv).text = bean.fromUserInfo.nickname
                }
            }
            itemView.findViewById<TextView>(R.id.msg_content_tv).text = bean.content
        }
    }
}
