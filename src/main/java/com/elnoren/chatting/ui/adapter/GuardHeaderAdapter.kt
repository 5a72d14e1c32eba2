/*
 * Binds users into a row of overlapping avatars laid out by a GridLayoutManager. Every item after
 * the first is pulled 14dp to the left so its avatar overlaps the previous one. Only the first
 * item keeps a zero margin and shows the background frame image. Both margin and visibility are
 * set in every branch because holders are recycled between positions.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.chatting.R
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ImageLoader

class GuardHeaderAdapter(data: ArrayList<UserInfo>) : BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.chatting_item_guard_header, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfo) {
        // Both branches write the margin so a recycled view never keeps the shifted margin from
        // another position.
        if (helper.adapterPosition != 0) {
            val params = helper.itemView.layoutParams as GridLayoutManager.LayoutParams
            params.marginStart = DensityUtil.dp2px(helper.itemView.context, -14f)
            helper.itemView.layoutParams = params
        } else {
            val params = helper.itemView.layoutParams as GridLayoutManager.LayoutParams
            params.marginStart = 0
            helper.itemView.layoutParams = params
        }
        ImageLoader.loadAvatar(helper.itemView.context, item.face, helper.itemView.findViewById<ImageView>(R.id.header_iv), R.drawable.chatting_mic_default)
        if (helper.adapterPosition == 0) {
            // This runs only at position 0, so the level set is always 0.
            helper.itemView.findViewById<ImageView>(R.id.header_bg_iv).setImageLevel(helper.adapterPosition)
        }
        helper.itemView.findViewById<ImageView>(R.id.header_bg_iv).visibility = if (helper.adapterPosition == 0) View.VISIBLE else View.GONE

    }

}
