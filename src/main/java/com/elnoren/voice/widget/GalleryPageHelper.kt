/*
 * Snaps a RecyclerView to one item per swipe with a PagerSnapHelper. Each time scrolling comes to
 * rest, it finds the snapped view and reports that item's adapter position to the listener, but
 * only if it differs from the last position reported.
 */
package com.elnoren.voice.widget

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 画廊式横向列表：一次滑动一页，停下时回调当前页
 */
class GalleryPageHelper {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnPageChangeListener? = null
    /**
     * Starts at 0, so settling on position 0 before any other page has been reported fires no
     * callback.
     */
    private var current = 0

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    fun attachTo(recyclerView: RecyclerView) {
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager ?: return
                val view = snapHelper.findSnapView(layoutManager) ?: return
                val index = layoutManager.getPosition(view)
                if (index != current) {
                    current = index
                    listener?.onPageChanged(index)
                }
            }
        })
    }

    interface OnPageChangeListener {
        fun onPageChanged(index: Int)
    }
}
