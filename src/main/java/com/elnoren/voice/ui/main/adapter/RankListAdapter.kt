/*
 * Binds leaderboard rows from fourth place on. Each row shows rank number, avatar, name, total, a
 * gender badge and a level icon. Tapping a row opens that user's homepage through ARouter with id,
 * name and face. rankType and roomType only choose which level field and icon style the row uses.
 */
package com.elnoren.voice.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.bean.RankBean
import com.elnoren.common.util.ImageLoader
import com.elnoren.voice.R
import kotlinx.android.synthetic.main.main_item_rank_list.view.*

/**
 * 排行榜第四名起的列表；rankType 0 魅力 1 财富，roomType 1 电台
 */
class RankListAdapter(private val rankList: List<RankBean>, private val context: Context, private val rankType: Int, private val roomType: Int) :
    RecyclerView.Adapter<RankListAdapter.RankViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        return RankViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_rank_list, parent, false))
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        holder.bind(rankList[position], position)
    }

    override fun getItemCount(): Int = rankList.size

    inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: RankBean, position: Int) {
            // The list starts at fourth place, so position 0 shows 4 and position 6 shows 10.
            itemView.tv_number.text = (position + 4).toString()
            ImageLoader.loadAvatar(context, bean.face, itemView.tv_icon, R.drawable.common_avter_placeholder)
            itemView.tv_name.text = bean.nickname
            itemView.tv_total.text = bean.earning_total
            // gender 1 gets the male style; any other value, including 0, gets the female style
            // for both background and icon.
            itemView.tv_age.setBackgroundResource(if (bean.gender == 1) R.drawable.user_male_bg else R.drawable.user_female_bg)
            itemView.tv_age.setCompoundDrawablesWithIntrinsicBounds(
                if (bean.gender == 1) R.drawable.common_user_symbol_male else R.drawable.common_user_symbol_female, 0, 0, 0)
            // roomType 1 takes priority over rankType: radio lists always show bean.level as a
            // charm level. Otherwise rankType 0 uses new_charm_level and any other rankType uses
            // the wealth level.
            when {
                roomType == 1 -> itemView.iv_gongxian.setCharmLevel(bean.level.grade)
                rankType == 0 -> itemView.iv_gongxian.setCharmLevel(bean.new_charm_level.grade)
                else -> itemView.iv_gongxian.setWealthLevel(bean.new_wealth_level.grade)
            }
            itemView.setOnClickListener {
                // user_id is passed as a string extra, alongside the name and face, so the
                // homepage can show them.
                ARouter.getInstance().build("/app/userhomepage")
                    .withString("user_id", bean.user_id.toString())
                    .withString("user_name", bean.nickname)
                    .withString("user_face", bean.face)
                    .navigation()
            }
        }
    }
}
