/*
 * Shows one VIP card per entry in the item list, though only the list's size is used. Each card
 * sets its title image level from its position, fills a four-column grid of perks and wires two
 * buttons. Both buttons route to /mine/vipOpen, with type 1 to open a membership or type 2 to gift
 * one, and vipType set to position+1. The ItemDecorator is notified each time a card view is
 * created and each time one is bound.
 */
package com.elnoren.voice.ui.mine.vip

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.voice.R
import com.elnoren.voice.bean.VipFranchiseBean
import com.elnoren.voice.widget.ItemDecorator

class VipFranchiseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the size of this list matters; the strings themselves are never read.
     */
    private var items: List<String> = emptyList()
    private val itemDecorator: ItemDecorator = ItemDecorator()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemView is the only place views are created, and it always
        // returns a BaseViewHolder.
        bindItem(holder as BaseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    fun setItems(items: List<String>) {
        this.items = items
        // Any change redraws every card, with no per-item diffing.
        notifyDataSetChanged()
    }

    fun createItemView(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vip_franchise, parent, false)
        // The decorator gets the parent and the new view before the view is wrapped in its holder.
        itemDecorator.onItemCreated(parent, itemView)
        return BaseViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    fun bindItem(holder: BaseViewHolder, position: Int) {
        // This runs on every bind and passes the position together with the current total count.
        itemDecorator.onItemBound(holder.itemView, position, itemCount)
        // The level is offset by one, so position 2 shows level 3.
        holder.itemView.findViewById<ImageView>(R.id.vip_title_iv).setImageLevel(position + 1)
        // 会员权益
        bindFranchiseList(holder)
        //赠送好友
        holder.itemView.findViewById<Button>(R.id.give_btn).setOnClickListener {
            ARouter.getInstance()
                .build("/mine/vipOpen")
                .withInt("type", 2)
                .withInt("vipType", position+1)
                .navigation()
        }
        // 开通会员
        holder.itemView.findViewById<Button>(R.id.open_vip_btn).setOnClickListener {
            ARouter.getInstance()
                .build("/mine/vipOpen")
                .withInt("type", 1)
                .withInt("vipType", position+1)
                .navigation()
        }
    }

    private fun bindFranchiseList(holder: BaseViewHolder) {
        val franchiseList = mutableListOf<VipFranchiseBean>()

        franchiseList.add(
            VipFranchiseBean(
                R.drawable.vip_icon_identification_n,
                "会员标识"
            )
        )
        franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_nickname_n, "炫彩昵称"))
        franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_ranking_n, "排名靠前"))
        franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_gift_n, "高级幸运礼物"))

        // Only positions 0, 1 and 2 add the three middle perks, each with its own mix of _s and _n
        // icons. Any other value, including -1 when the holder is detached, adds none of them. For
        // example, position 0 gives 4 + 3 + 1 = 8 perks, which is two full rows of four, while an
        // unmatched position gives only 5.
        when(holder.adapterPosition){
            0->{
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_headline_s, "头条9折"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_gold_s, "双倍签到金币"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_dress_up_s, "专属装扮"))
            }
            1->{
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_headline_n, "头条9折"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_gold_n, "双倍签到金币"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_dress_up_s, "专属装扮"))
            }
            2->{
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_headline_n, "头条9折"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_gold_n, "双倍签到金币"))
                franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_dress_up_n, "专属装扮"))
            }
        }

        franchiseList.add(VipFranchiseBean(R.drawable.vip_icon_more_s, "敬请期待"))

        // A new adapter and a new layout manager are built each time the card is bound.
        val adapter = VipFranchiseFlagAdapter(franchiseList)
        holder.itemView.findViewById<RecyclerView>(R.id.franchise_rv).layoutManager =
            GridLayoutManager(holder.itemView.context, 4, RecyclerView.VERTICAL, false)
        holder.itemView.findViewById<RecyclerView>(R.id.franchise_rv).adapter = adapter
    }
}
