/*
 * Shows jackpot prizes as rows with an icon, a name and a price in 钻. setJackpots only swaps the
 * list reference and does not notify the RecyclerView. New data therefore appears the next time
 * the RecyclerView asks the adapter for its items, such as on first layout.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.JackpotBean
import com.elnoren.common.util.ImageLoader

class JackpotAdapter : RecyclerView.Adapter<JackpotAdapter.JackpotViewHolder>() {
	
	private var jackpots: ArrayList<JackpotBean> = arrayListOf()
	
	fun setJackpots(jackpots: ArrayList<JackpotBean>) {
		this.jackpots = jackpots
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JackpotViewHolder {
		return JackpotViewHolder(
			View.inflate(
				parent.context,
				R.layout.chatting_item_jackpot,
				null
			)
		)
	}
	
	override fun getItemCount() = jackpots.size
	
	override fun onBindViewHolder(holder: JackpotViewHolder, position: Int) {
		holder.bind(jackpots[position], position)
	}
	
	inner class JackpotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		fun bind(bean: JackpotBean, position: Int) {
			ImageLoader.loadImage(
				itemView.context.applicationContext,
				bean.icon,
				itemView.findViewById(R.id.pic_iv)
			)
			
			itemView.findViewById<TextView>(R.id.name_tv).text = bean.name

			// The price is followed by the 钻 suffix, e.g. 100 shows as "100钻".
			itemView.findViewById<TextView>(R.id.price_tv).text = "${bean.price}钻"
		}
	}
}
