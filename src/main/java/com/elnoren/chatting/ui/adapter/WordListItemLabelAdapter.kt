/*
 * Shows each string in the list as one image label row.
 */
package com.elnoren.chatting.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.chatting.R
import com.elnoren.common.util.ImageLoader

class WordListItemLabelAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.chatting_item_word_label, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // The string is the image source; the default background drawable is the placeholder.
        ImageLoader.loadImage(helper.itemView.context, item, helper.itemView.findViewById<ImageView>(R.id.label_iv), R.drawable.common_default_bg)
    }
}
