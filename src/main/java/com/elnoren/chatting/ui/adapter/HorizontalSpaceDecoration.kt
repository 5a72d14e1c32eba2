/*
 * Gives every item the same left and right inset, so neighbours sit 2 × spacing apart; spacing 8
 * leaves 16 between items.
 */
package com.elnoren.chatting.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		outRect.left = spacing  // 设置左间距为参数值
		outRect.right = spacing // 设置右间距为参数值
	}
}
