/*
 * Shows a ranked list of EggRankBean entries: setItems supplies the list, each row is inflated
 * from chatting_item_eggs_ranking, and the holder fills rank, avatar, nickname and price from the
 * bean at that position.
 */
package com.elnoren.chatting.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.EggRankBean
import com.elnoren.common.util.ImageLoader

class EggRankAdapter : RecyclerView.Adapter<EggRankAdapter.EggRankViewHolder>() {
	
	private var items: ArrayList<EggRankBean> = arrayListOf()
	
	/**
	 * Keeps the caller's list itself, not a copy, and does not notify the adapter, so the caller
	 * must trigger a refresh.
	 */
	fun setItems(items: ArrayList<EggRankBean>) {
		this.items = items
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EggRankViewHolder {
		return EggRankViewHolder(
			LayoutInflater.from(parent.context).inflate(
				R.layout.chatting_item_eggs_ranking,
				parent,
				false
			)
		)
	}
	
	override fun getItemCount() = items.size
	
	override fun onBindViewHolder(holder: EggRankViewHolder, position: Int) {
		holder.bind(items[position], position)
	}
	
	inner class EggRankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		fun bind(bean: EggRankBean, position: Int) {
			// Rank comes from list position, not the bean, so position 0 shows "1.".
			itemView.findViewById<TextView>(R.id.rank_tv).text = "${position + 1}."
			
			ImageLoader.loadAvatar(
				itemView.context,
				bean.face,
				itemView.findViewById(R.id.header_iv),
				-1
			)
			
			itemView.findViewById<TextView>(R.id.name_tv).text = bean.nickname
			
			// Shows the raw price followed by a fixed suffix.
			itemView.findViewById<TextView>(R.id.price_tv).text = "${bean.price}钻"
		}
	}
}
