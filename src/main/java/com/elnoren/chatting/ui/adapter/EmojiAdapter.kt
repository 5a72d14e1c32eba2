/*
 * Shows each EmojiItemBean as a 60dp-high ImageView loaded from its emoji_gif. A tap sends an
 * EMOJI message to ChatManager's current room. The sent bean is a copy carrying a newly drawn
 * emoji_result, so the list items are left unchanged.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.common.bean.EmojiItemBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ImageLoader
import kotlin.random.Random

/**
 * 表情格子：点击把表情发到房间，骰子、硬币、球、数字等表情带上随机结果
 */
class EmojiAdapter(private val emojis: List<EmojiItemBean>) : RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = ImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(parent.context, 60f))
        return EmojiViewHolder(view)
    }

    override fun getItemCount() = emojis.size

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val bean = emojis[position]
        ImageLoader.loadImage(holder.itemView.context, bean.emoji_gif, holder.itemView as ImageView)
        holder.itemView.setOnClickListener {
            // The result is drawn on each tap, so tapping the same emoji twice can send different
            // outcomes.
            ChatManager.sendMsg(MsgType.EMOJI, "", ChatManager.roomId, emojiBean = bean.copy(emoji_result = result(bean)))
        }
    }

    //骰子 0-5，球 0-9，硬币 0-1，抢麦 0-7，猜数字三位 1-6
    private fun result(bean: EmojiItemBean) = when {
        bean.emoji_group_id == 1 && bean.emoji_id == 1 -> Random.nextInt(6)
        bean.emoji_group_id == 1 && bean.emoji_id == 35 -> Random.nextInt(10)
        // Ids 75, 77 and 89 match in any group, while ids 1 and 35 count only in group 1. Every
        // other emoji sends 0.
        bean.emoji_id == 75 -> Random.nextInt(2)
        bean.emoji_id == 77 -> Random.nextInt(8)
        // Builds three digits, each from 1 to 6. Draws of 3, 5 and 2 give 0*10+3=3, then
        // 3*10+5=35, then 352.
        bean.emoji_id == 89 -> (1..3).fold(0) { n, _ -> n * 10 + Random.nextInt(1, 7) }
        else -> 0
    }

    class EmojiViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
