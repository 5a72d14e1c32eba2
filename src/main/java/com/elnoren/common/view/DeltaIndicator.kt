/*
 * A tab row driven by a ViewPager. setViewPager builds one equal-width TextView per adapter page,
 * titled by getPageTitle, and registers this view as the page change listener. Scroll callbacks
 * update position and offset, which dispatchDraw uses to slide a small filled triangle along the
 * bottom edge between neighbouring tab centres. Page selection restyles the tabs. The pager must
 * already have its adapter when setViewPager is called, because tabs are built only at that
 * moment.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.elnoren.common.R
import com.elnoren.common.util.DensityUtil

/**
 * 标签指示器：标签取自 ViewPager 适配器的 getPageTitle，点击标签切换页面，
 * 选中标签下方的小三角随页面滑动移动。
 */
class DeltaIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPath = Path()
    /**
     * Triangle base width and height in pixels. The height is also used as bottom padding on every
     * tab so that labels sit above the mark.
     */
    private val markWidth = DensityUtil.dp2px(context, 10f).toFloat()
    private val markHeight = DensityUtil.dp2px(context, 5f).toFloat()
    private val selectedColor = ContextCompat.getColor(context, R.color.common_delta_selected)
    private val normalColor = ContextCompat.getColor(context, R.color.common_delta_normal)
    private var viewPager: ViewPager? = null
    /**
     * Index of the page on the left of the current scroll, and the fraction from 0 to 1 scrolled
     * toward the next page.
     */
    private var position = 0
    private var offset = 0f

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setWillNotDraw(false)
        markPaint.color = ContextCompat.getColor(context, R.color.common_delta_mark)
        markPaint.style = Paint.Style.FILL
    }

    fun setViewPager(pager: ViewPager) {
        // Detaches from any previously bound pager so that a second call does not leave two pagers
        // driving this row.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        removeAllViews()
        val adapter = pager.adapter
        // With no adapter the row stays empty, and dispatchDraw then draws nothing.
        val count = adapter?.count ?: 0
        for (i in 0 until count) {
            val tab = TextView(context)
            tab.text = adapter?.getPageTitle(i) ?: ""
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tab.setPadding(0, 0, 0, markHeight.toInt())
            // Each listener captures its own i, so tapping a tab selects exactly that page.
            tab.setOnClickListener { pager.currentItem = i }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        position = pager.currentItem
        offset = 0f
        // Styles the current pager item at once, before any scroll event arrives.
        updateTabs()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        // Position is taken from onPageSelected only when no partial scroll offset is pending.
        // During a swipe, onPageScrolled keeps control of position.
        if (offset == 0f) {
            this.position = position
        }
        updateTabs()
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun updateTabs() {
        // Styling reads the pager's currentItem rather than position, so the bold tab follows the
        // selected page even in the middle of a swipe.
        val selected = viewPager?.currentItem ?: 0
        for (i in 0 until childCount) {
            // The cast assumes every child is one of the tabs added in setViewPager.
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == selected
            tab.setTextColor(if (i == selected) selectedColor else normalColor)
            tab.typeface = if (i == selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // A position at or past the tab count skips the mark instead of reading a child that does
        // not exist.
        if (childCount == 0 || position >= childCount) {
            return
        }
        val current = getChildAt(position)
        var centerX = (current.left + current.right) / 2f
        if (offset > 0f && position + 1 < childCount) {
            val next = getChildAt(position + 1)
            // Interpolates linearly between tab centres. With centres at 60 and 180 and an offset
            // of 0.25, the mark sits at 90.
            centerX += ((next.left + next.right) / 2f - centerX) * offset
        }
        val bottom = height.toFloat()
        markPath.reset()
        markPath.moveTo(centerX - markWidth / 2, bottom)
        markPath.lineTo(centerX + markWidth / 2, bottom)
        // The apex points up, markHeight above the bottom edge, and the base lies on the bottom
        // edge.
        markPath.lineTo(centerX, bottom - markHeight)
        markPath.close()
        canvas.drawPath(markPath, markPaint)
    }
}
