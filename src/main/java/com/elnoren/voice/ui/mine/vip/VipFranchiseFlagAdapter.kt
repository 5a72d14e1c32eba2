/*
 * Binds each VipFranchiseBean into the item_vip_franchise_flag layout, showing its title as text
 * with its logo above it.
 */
package com.elnoren.voice.ui.mine.vip

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.voice.R
import com.elnoren.voice.bean.VipFranchiseBean

class VipFranchiseFlagAdapter(data: List<VipFranchiseBean>) :
    BaseQuickAdapter<VipFranchiseBean, BaseViewHolder>(R.layout.item_vip_franchise_flag, data) {
    override fun convert(helper: BaseViewHolder, item: VipFranchiseBean) {
        convertItem(helper, item)
    }

    private fun convertItem(helper: BaseViewHolder, item: VipFranchiseBean) {
        helper.itemView.findViewById<TextView>(R.id.flag_tv).setText(item.title)
        // The logo is used as a drawable resource id and placed in the top slot, so the icon sits
        // above the label.
        helper.itemView.findViewById<TextView>(R.id.flag_tv)
            .setCompoundDrawablesWithIntrinsicBounds(0, item.logo, 0, 0)
    }
}
