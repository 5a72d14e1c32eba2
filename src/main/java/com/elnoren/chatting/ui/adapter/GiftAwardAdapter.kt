/*
 * Binds each GiftInfo to a chatting_item_jackpot row showing icon, name with count, and price.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.GiftInfo
import com.elnoren.common.util.ImageLoader

/**
 * 砸蛋获得的礼物
 */
class GiftAwardAdapter : RecyclerView.Adapter<GiftAwardAdapter.AwardViewHolder>() {

    private var gifts = ArrayList<GiftInfo>()

    fun setData(list: ArrayList<GiftInfo>) {
        // Keeps the caller's list object itself, not a copy, so edits made to it later appear only
        // after another notify.
        gifts = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AwardViewHolder(View.inflate(parent.context, R.layout.chatting_item_jackpot, null))

    override fun getItemCount() = gifts.size

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        val bean = gifts[position]
        ImageLoader.loadImage(holder.itemView.context, bean.icon, holder.itemView.findViewById(R.id.pic_iv))
        // For name R, number 3 and price 10, the rows read R x3 and 10钻.
        holder.itemView.findViewById<TextView>(R.id.name_tv).text = "${bean.name} x${bean.number}"
        holder.itemView.findViewById<TextView>(R.id.price_tv).text = "${bean.price}钻"
    }

    class AwardViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
