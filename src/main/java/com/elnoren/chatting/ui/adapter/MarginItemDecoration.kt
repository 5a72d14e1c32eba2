/*
 * Adds the same spacing above and below every RecyclerView item, leaving left and right offsets at
 * zero.
 */
package com.elnoren.chatting.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring items each add their own offset, so spacing 8 leaves a 16 px gap between
        // two rows.
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
