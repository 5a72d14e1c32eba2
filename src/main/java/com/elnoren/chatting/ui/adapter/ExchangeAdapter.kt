/*
 * Lists goods that can be bought with points, showing each one's icon, name and point price. When
 * a row's exchange button is pressed, the listener gets that good's id and its point cost. The
 * adapter is empty until setGoods supplies a list, and setGoods then redraws every row.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.IntegralGoodBean
import com.elnoren.common.util.ImageLoader

class ExchangeAdapter(private val listener: OnExchangeListener) :
	RecyclerView.Adapter<ExchangeAdapter.IntegralGoodViewHolder>() {
	
	private var goods: ArrayList<IntegralGoodBean> = arrayListOf()
	
	/**
	 * Keeps the caller's list instance itself, so changes the caller makes to it later appear only
	 * after another refresh.
	 */
	fun setGoods(goods: ArrayList<IntegralGoodBean>) {
		this.goods = goods
		notifyDataSetChanged()
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegralGoodViewHolder {
		return IntegralGoodViewHolder(
			View.inflate(
				parent.context,
				R.layout.chatting_item_exchange,
				null
			)
		)
	}
	
	override fun getItemCount() = goods.size
	
	override fun onBindViewHolder(holder: IntegralGoodViewHolder, position: Int) {
		holder.bind(goods[position], position)
	}
	
	inner class IntegralGoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		fun bind(bean: IntegralGoodBean, position: Int) {
			ImageLoader.loadImage(
				itemView.context.applicationContext,
				bean.icon,
				itemView.findViewById(R.id.pic_iv)
			)
			
			itemView.findViewById<TextView>(R.id.name_tv).text = bean.name
			
			// The price is the integer point cost followed by the 积分 suffix, e.g. 50 shows as
			// "50积分".
			itemView.findViewById<TextView>(R.id.price_tv).text = "${bean.need_integral}积分"
			
			val exchangeBt = itemView.findViewById<Button>(R.id.exchange_bt)
			// The listener is replaced on every bind, so the button always reports the good
			// currently bound to this holder.
			exchangeBt.setOnClickListener {
				listener.onExchange(bean.id, bean.need_integral)
			}
		}
	}
	
	/**
	 * The host implements this to carry out the exchange for a good id and its point cost.
	 */
	interface OnExchangeListener {
		fun onExchange(id: String, needIntegral: Int)
	}
}
