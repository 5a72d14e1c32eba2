/*
 * Binds a red packet's grab ranking into rows: avatar, nickname, grab time, diamond count and a
 * best-luck marker. The list goes to the BaseQuickAdapter constructor, which calls convert for
 * each bound row.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.RedPacketRankBean
import com.elnoren.common.util.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date

class RedPacketLuckRankAdapter(data: List<RedPacketRankBean.ItemsBean>)
    : BaseQuickAdapter<RedPacketRankBean.ItemsBean, BaseViewHolder>(R.layout.chatting_item_red_packet_luck_rank, data) {
    override fun convert(helper: BaseViewHolder, item: RedPacketRankBean.ItemsBean) {
        ImageLoader.loadAvatar(helper.itemView.context.applicationContext, item.face, helper.itemView.findViewById<ImageView>(R.id.header_iv), R.drawable.common_avter_placeholder)
        helper.itemView.findViewById<TextView>(R.id.nick_tv).text = item.nickname
        // grab_time holds seconds, so it is multiplied by 1000L into Long milliseconds for Date;
        // for example, 90 becomes 90000. Only hour and minute are shown, in the device's default
        // time zone.
        helper.itemView.findViewById<TextView>(R.id.time_tv).text = SimpleDateFormat("HH:mm").format(Date(item.grab_time * 1000L))
        helper.itemView.findViewById<TextView>(R.id.diamond_tv).text = item.diamonds.toString()
        // The marker shows only when best equals 1; GONE also frees its space.
        helper.itemView.findViewById<TextView>(R.id.first_luck_iv).visibility = if (item.best == 1) View.VISIBLE else View.GONE
    }
}
