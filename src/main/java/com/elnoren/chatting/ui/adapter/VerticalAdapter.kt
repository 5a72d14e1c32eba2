/*
 * Fills the vertical page layout for String items, but convert binds nothing, so rows stay as
 * inflated.
 */
package com.elnoren.chatting.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.chatting.R

class VerticalAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.chatting_item_vertical_page) {
    override fun convert(helper: BaseViewHolder, item: String?) {

    }
}
