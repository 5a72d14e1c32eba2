/*
 * Every adapter set on this view is wrapped in a WrapAdapter, which adds fixed rows around the
 * caller's items and shifts positions and change notifications by the number of leading rows. The
 * refresh header and the footer are indicator frames whose height setIndicatorHeight changes.
 * onTouchEvent stretches the header while the user drags and decides on release whether to
 * refresh. onScrollStateChanged opens the footer and starts loading when scrolling stops near the
 * end. The refreshing and loadingMore flags block repeat triggers until refreshComplete or
 * loadMoreComplete clears them.
 */
package com.elnoren.common.view.xrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.common.util.DensityUtil

/**
 * RecyclerView with header views, pull-to-refresh and load-more.
 * Items: [refresh header][header views...][adapter items...][load-more footer].
 * Pulling down at the top past REFRESH_HEIGHT calls onRefresh(); coming to rest at the end of a list
 * longer than the screen calls onLoadMore(). refreshComplete()/loadMoreComplete() end the states.
 */
class XRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface LoadingListener {
        fun onRefresh()

        fun onLoadMore()
    }

    /**
     * Height in pixels of an open header or footer, and also the pull needed to trigger a refresh.
     * A drag may stretch the header to twice this value.
     */
    private val refreshHeight = DensityUtil.dp2px(context, 50f)
    private val refreshHeader = indicatorView()
    private val footerView = indicatorView()
    private val headerViews = ArrayList<View>()
    private var wrapAdapter: WrapAdapter? = null
    private var loadingListener: LoadingListener? = null
    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true
    private var refreshing = false
    private var loadingMore = false
    /**
     * The last raw touch y, or -1 when no gesture is being tracked.
     */
    private var lastY = -1f

    fun setLoadingListener(listener: LoadingListener?) {
        loadingListener = listener
    }

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
        if (!enabled) {
            // Disabling during a refresh collapses the header without notifying the listener.
            refreshing = false
            setIndicatorHeight(refreshHeader, 0)
        }
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
        if (!enabled) {
            // Collapses an open footer so it does not stay visible after load-more is switched
            // off.
            loadMoreComplete()
        }
    }

    fun refreshComplete() {
        refreshing = false
        setIndicatorHeight(refreshHeader, 0)
    }

    fun loadMoreComplete() {
        loadingMore = false
        setIndicatorHeight(footerView, 0)
    }

    fun addHeaderView(view: View) {
        if (view.layoutParams == null) {
            view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        headerViews.add(view)
        // Headers are only counted by the wrapper. A header added before setAdapter appears once
        // an adapter is set.
        wrapAdapter?.notifyDataSetChanged()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregisters the old wrapper's observer so the previous adapter no longer drives this
        // list.
        wrapAdapter?.release()
        // A null adapter leaves no wrapper, and then no header, footer or items are shown.
        wrapAdapter = adapter?.let { WrapAdapter(it) }
        super.setAdapter(wrapAdapter)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val lm = layoutManager
        // Checks only after scrolling has stopped, with a LinearLayoutManager and a listener
        // present, and never while a refresh or load is already running.
        if (state != SCROLL_STATE_IDLE || lm !is LinearLayoutManager || loadingListener == null ||
                !loadingMoreEnabled || loadingMore || refreshing) {
            return
        }
        // The footer is always the last row. Example: one refresh row, two headers and 20 items
        // give 24 rows, with the footer at 23, so loading starts once row 22 or later is visible.
        val footerPosition = lm.itemCount - 1
        // the last adapter item (just before the footer) is on screen and the list is longer than the screen
        if (lm.childCount > 0 && lm.findLastVisibleItemPosition() >= footerPosition - 1 && lm.itemCount > lm.childCount) {
            // The flag is set before the listener is called, so a listener that calls
            // loadMoreComplete synchronously still leaves loadingMore false.
            loadingMore = true
            setIndicatorHeight(footerView, refreshHeight)
            loadingListener?.onLoadMore()
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.rawY
            MotionEvent.ACTION_MOVE -> {
                // A MOVE with no DOWN seen here starts tracking from the current point, which
                // gives a dy of 0.
                if (lastY == -1f) {
                    lastY = e.rawY
                }
                val dy = e.rawY - lastY
                lastY = e.rawY
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    // The drag is divided by DRAG_RATE, so a 60px pull adds 30px. The result is
                    // clamped from 0 to twice refreshHeight, and pulling up shrinks the header
                    // again.
                    val height = (refreshHeader.layoutParams.height + dy / DRAG_RATE).toInt().coerceIn(0, refreshHeight * 2)
                    setIndicatorHeight(refreshHeader, height)
                    if (height > 0) {
                        // Skipping super.onTouchEvent while the header is open keeps the list from
                        // also scrolling with the same finger movement.
                        return false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = -1f
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    // Releasing at or beyond refreshHeight starts a refresh with the header
                    // snapped to refreshHeight. A shorter pull collapses the header.
                    if (refreshHeader.layoutParams.height >= refreshHeight) {
                        refreshing = true
                        setIndicatorHeight(refreshHeader, refreshHeight)
                        loadingListener?.onRefresh()
                    } else {
                        setIndicatorHeight(refreshHeader, 0)
                    }
                }
            }
        }
        // DOWN, UP and any move not used by the pull still reach the RecyclerView, so scrolling,
        // flings and clicks behave as usual.
        return super.onTouchEvent(e)
    }

    /**
     * True while the refresh header row is attached to this list. The pull logic uses this as its
     * test that the top of the list is showing.
     */
    private fun isOnTop(): Boolean = refreshHeader.parent != null

    /**
     * Builds the shared look of the header and footer: a full-width frame that starts at height 0
     * and hidden, holding a centred 24dp spinner.
     */
    private fun indicatorView(): FrameLayout {
        val frame = FrameLayout(context)
        frame.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        frame.visibility = View.INVISIBLE
        val progress = ProgressBar(context)
        val size = DensityUtil.dp2px(context, 24f)
        frame.addView(progress, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        return frame
    }

    private fun setIndicatorHeight(view: View, height: Int) {
        val lp = view.layoutParams
        // Skips the layout request when the height is unchanged, since this runs on every move
        // event.
        if (lp.height != height) {
            lp.height = height
            view.layoutParams = lp
        }
        // The view is hidden whenever it is collapsed, so the spinner never draws inside a
        // zero-height row.
        view.visibility = if (height > 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Forwards the inner adapter's notifications with every position moved down by offset(). The
     * footer is not part of offset() because it comes after the items.
     */
    private inner class WrapAdapter(val adapter: Adapter<*>) : Adapter<ViewHolder>() {

        private val observer = object : AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart + offset(), itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart + offset(), itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                for (i in 0 until itemCount) {
                    // RecyclerView reports moves one row at a time, so each row in the range is
                    // sent as its own shifted move.
                    notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i)
                }
            }
        }

        init {
            adapter.registerAdapterDataObserver(observer)
        }

        fun release() {
            adapter.unregisterAdapterDataObserver(observer)
        }

        /** refresh header + header views */
        private fun offset(): Int = 1 + headerViews.size

        /**
         * The cast lets holders pass straight through. Holders the inner adapter creates are only
         * ever bound back to that same adapter.
         */
        @Suppress("UNCHECKED_CAST")
        private val inner: Adapter<ViewHolder>
            get() = adapter as Adapter<ViewHolder>

        /**
         * The final + 1 is the footer row, which exists even when the inner adapter is empty.
         */
        override fun getItemCount(): Int = offset() + adapter.itemCount + 1

        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> TYPE_REFRESH
                // Each header view gets its own type, TYPE_HEADER_BASE plus its index, so
                // onCreateViewHolder can return that exact view.
                position < offset() -> TYPE_HEADER_BASE + position - 1
                // With no headers and an empty inner adapter, row 1 is the footer. The header
                // check runs first so this test only sees rows after the headers.
                position == itemCount - 1 -> TYPE_FOOTER
                else -> adapter.getItemViewType(position - offset())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when {
                viewType == TYPE_REFRESH -> FixedHolder(refreshHeader)
                viewType == TYPE_FOOTER -> FixedHolder(footerView)
                // Fixed types map back to the single stored view instances. Any other type belongs
                // to the inner adapter.
                viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size ->
                    FixedHolder(headerViews[viewType - TYPE_HEADER_BASE])
                else -> inner.onCreateViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Fixed rows need no binding, because their content is the view itself.
            if (holder !is FixedHolder) {
                // Subtracting offset() turns the list row back into the inner adapter's own
                // position.
                inner.onBindViewHolder(holder, position - offset())
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (holder !is FixedHolder) {
                inner.onBindViewHolder(holder, position - offset(), payloads)
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is FixedHolder) {
                inner.onViewRecycled(holder)
            }
        }
    }

    private class FixedHolder(view: View) : ViewHolder(view) {
        init {
            // These holders are never recycled, so the one refresh header, header and footer view
            // is never handed to another row.
            setIsRecyclable(false)
        }
    }

    private companion object {
        const val DRAG_RATE = 2f
        /**
         * Reserved negative view types. The inner adapter must not return types equal to these, or
         * in the header range, or its rows would be treated as fixed ones.
         */
        const val TYPE_REFRESH = -0x7FFF0000
        const val TYPE_FOOTER = -0x7FFF0001
        const val TYPE_HEADER_BASE = -0x7FFE0000
    }
}
