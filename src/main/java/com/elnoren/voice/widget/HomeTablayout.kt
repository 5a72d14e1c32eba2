/*
 * Builds one clickable TextView for each entry in R.array.home_tabs and keeps the selection in
 * step with a ViewPager. A tap sets the pager's current item, and the pager's page selection
 * restyles the tabs. setViewPager clears earlier tabs first, but every call adds one more page
 * listener to the pager.
 */
package com.elnoren.voice.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elnoren.voice.R

/**
 * 首页顶部的页签：标题来自 R.array.home_tabs，与 ViewPager 联动
 */
class HomeTablayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titles = context.resources.getStringArray(R.array.home_tabs)

    fun setViewPager(viewPager: ViewPager) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setPadding(24, 0, 24, 0)
            tab.setOnClickListener { viewPager.currentItem = index }
            addView(tab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Styles the tabs for the page already showing, since onPageSelected fires only on later
        // changes.
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            // The selected tab is 18sp, bold and #333333, and the rest are 15sp, regular and
            // #999999; a position past the last tab leaves all of them unselected.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (i == position) 18f else 15f)
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setTextColor(if (i == position) Color.parseColor("#333333") else Color.parseColor("#999999"))
        }
    }
}
