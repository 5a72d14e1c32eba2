/*
 * Shows a row of emoji group icons and highlights the selected group. The constructor marks the
 * first group as selected. selectItem moves that flag onto one index and redraws every row. Each
 * row's colour is read from the bean's isSelect flag, and a tap passes the bean and its position
 * to the callback. A tap does not change the highlight by itself; only selectItem changes it.
 */
package com.elnoren.chatting.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.dialog.EmojiDialog.EmojiSelectListener
import com.elnoren.common.bean.EmojiGroupBean
import com.elnoren.common.util.ImageLoader

class EmojiGroupAdapter(
	private val emojiGroups: List<EmojiGroupBean>,
	val callback: EmojiSelectListener
) :
	RecyclerView.Adapter<EmojiGroupAdapter.EmojiGroupViewHolder>() {
	
	/**
	 * Starts with one group highlighted; an empty list is left alone so index 0 is never read.
	 */
	init {
		if (emojiGroups.isNotEmpty()) {
			emojiGroups[0].isSelect = true
		}
	}
	
	/**
	 * Sets isSelect on the bean at position and clears it on all others, e.g. position 2 of 4
	 * gives false, false, true, false; a position outside the list clears every flag.
	 */
	fun selectItem(position: Int) {
		emojiGroups.forEachIndexed { index, emojiGroupBean ->
			emojiGroupBean.isSelect = index == position
		}
		// The whole list is refreshed because both the old and the new highlighted rows change.
		notifyDataSetChanged()
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiGroupViewHolder {
		return EmojiGroupViewHolder(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.chatting_item_select_emoji, parent, false)
		)
	}
	
	override fun getItemCount() = emojiGroups.size
	
	override fun onBindViewHolder(holder: EmojiGroupViewHolder, position: Int) {
		holder.bind(emojiGroups[position], position)
	}
	
	inner class EmojiGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		fun bind(bean: EmojiGroupBean, position: Int) {
			
			ImageLoader.loadImage(
				itemView.context.applicationContext,
				bean.emoji_group_icon,
				itemView.findViewById(R.id.emoji_mini_icon)
			)
		
			val container = itemView.findViewById<ConstraintLayout>(R.id.item_content)
			container.apply {
				// Colour comes from the flag on the bean, so a recycled holder always shows the
				// state of the item it is bound to.
				if (bean.isSelect) {
					setBackgroundColor(Color.parseColor("#CCCCCC"))
				} else {
					setBackgroundColor(Color.parseColor("#FFFFFF"))
				}
			}
			
			itemView.setOnClickListener {
				callback.onEmojiSelect(bean, position)
			}
		}
	}
}
