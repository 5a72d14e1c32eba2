/*
 * Sizes gallery cards: onItemCreated sets a card's width from the parent width, and onItemBound
 * gives the first and last cards a 20dp outer margin and 5dp elsewhere, so neighbours sit 10dp
 * apart.
 */
package com.elnoren.voice.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.common.util.DensityUtil

/**
 * 画廊卡片的尺寸：卡片宽为列表宽减去两侧露出的部分，首尾卡片留出边距以便居中
 */
class ItemDecorator {

    fun onItemCreated(parent: ViewGroup, itemView: View) {
        // For example, PEEK + GAP = 20dp, so a 360dp-wide list gives 320dp cards; a parent not yet
        // measured gives a width ≤ 0, and the inflated width is kept.
        val width = parent.width - 2 * DensityUtil.dp2px(parent.context, PEEK + GAP)
        if (width > 0) {
            itemView.layoutParams.width = width
        }
    }

    fun onItemBound(itemView: View, position: Int, itemCount: Int) {
        val gap = DensityUtil.dp2px(itemView.context, GAP)
        val edge = DensityUtil.dp2px(itemView.context, PEEK + GAP)
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(if (position == 0) edge else gap, 0, if (position == itemCount - 1) edge else gap, 0)
        itemView.layoutParams = params
    }

    companion object {
        private const val PEEK = 15f
        private const val GAP = 5f
    }
}
