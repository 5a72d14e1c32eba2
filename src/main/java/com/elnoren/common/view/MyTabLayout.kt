/*
 * Builds a horizontal row of tabs from a list of titles and keeps it in step with a ViewPager.
 * Each tab is inflated from common_my_tab_title, holding a title TextView and an underline view,
 * and gets a TabClickListener carrying its index. Selected and unselected colors and the title
 * size come from XML attributes when a constructor with an AttributeSet runs, and must be known
 * before setTitles builds the tabs. After setTitles registers the layout as a page change
 * listener, onPageSelected restyles every tab in tabViews and then highlights the one at the new
 * position.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.elnoren.common.R
import com.elnoren.common.util.DensityUtil

/**
 * 自定义TabLayout
 */
class MyTabLayout : LinearLayout, ViewPager.OnPageChangeListener {
    /**
     * Tabs in the order added, so index i matches page i.
     */
    private val tabViews = ArrayList<View>()
    /**
     * ARGB colors; the Long literal keeps the value within range before it becomes a negative Int.
     */
    private var selectedColor = 0xff222222L.toInt()
    private var unselectedColor = 0xff555555L.toInt()
    /**
     * Title size in sp, applied through TextView.textSize.
     */
    private var textSize = 18f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        tabViews.clear()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MyTabLayoutStyle, defStyleAttr, 0)
        selectedColor = typedArray.getColor(
            R.styleable.MyTabLayoutStyle_tl_setSelectTextColor,
            selectedColor
        )
        unselectedColor = typedArray.getColor(
            R.styleable.MyTabLayoutStyle_tl_setUnSelectTextColor,
            unselectedColor
        )
        // getDimension returns pixels, so the default is scaled up and the result divided back to
        // sp; with scaledDensity 3, an attribute of 16sp gives 48px and then 16.
        textSize = typedArray.getDimension(
            R.styleable.MyTabLayoutStyle_tl_setTextSize,
            textSize * resources.displayMetrics.scaledDensity
        ) / resources.displayMetrics.scaledDensity
        typedArray.recycle()
    }

    fun setTitles(titles: List<String>, viewPager: ViewPager) {
        titles.forEachIndexed { index, item ->
            val view = View.inflate(context, R.layout.common_my_tab_title, null)
            view.setOnClickListener(TabClickListener(index, this, viewPager))
            val titleTv = view.findViewById<TextView>(R.id.title_tv)
            titleTv.text = item
            view.findViewById<TextView>(R.id.title_tv).textSize = textSize
            // Underline width is the text size times the character count, so 18 and a
            // two-character title pass 36 to dp2px.
            val width = DensityUtil.dp2px(context, (textSize * item.length))
            val height = DensityUtil.dp2px(context, 8f)
            // These params only take effect if the underline's parent is a RelativeLayout.
            val params = RelativeLayout.LayoutParams(width, height)
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_tv)
            params.bottomMargin = DensityUtil.dp2px(context, 1f)
            view.findViewById<View>(R.id.line).layoutParams = params
            // The first tab starts selected without reading the pager's current item.
            if (index == 0) {
                view.findViewById<TextView>(R.id.title_tv).setTextColor(selectedColor)
                view.findViewById<TextView>(R.id.title_tv).typeface = Typeface.DEFAULT_BOLD
                view.findViewById<View>(R.id.line).visibility = VISIBLE
            } else {
                view.findViewById<TextView>(R.id.title_tv).setTextColor(unselectedColor)
                view.findViewById<TextView>(R.id.title_tv).typeface = Typeface.DEFAULT
                view.findViewById<View>(R.id.line).visibility = GONE
            }
            addView(view)
            tabViews.add(view)
        }
        viewPager.addOnPageChangeListener(this)
    }

    override fun onPageSelected(position: Int) {
        for (view in tabViews) {
            view.findViewById<TextView>(R.id.title_tv).setTextColor(unselectedColor)
            view.findViewById<TextView>(R.id.title_tv).typeface = Typeface.DEFAULT
            view.findViewById<View>(R.id.line).visibility = GONE
        }
        // Child index must equal the page position, so position has to be less than the child
        // count and the layout should hold only the tabs.
        getChildAt(position).findViewById<TextView>(R.id.title_tv).setTextColor(selectedColor)
        this.getChildAt(position).findViewById<TextView>(R.id.title_tv).typeface =
            Typeface.DEFAULT_BOLD
        this.getChildAt(position).findViewById<View>(R.id.line).visibility = VISIBLE
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
