/*
 * A small rounded badge that shows "Lv.N" in white bold text. setWealthLevel and setCharmLevel
 * both go through show, which counts how many tier start levels the level has reached and takes
 * that tier's colour from the palette passed in. Each call builds a new rounded GradientDrawable
 * as the background, so the badge can be recoloured any number of times.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.elnoren.common.R
import com.elnoren.common.util.DensityUtil

/**
 * 等级徽章：显示 "Lv.N"，底色按等级段（财富 / 魅力各一套）
 */
class LevelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        includeFontPadding = false
        setSingleLine()
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        typeface = Typeface.DEFAULT_BOLD
        val h = DensityUtil.dp2px(context, 6f)
        val v = DensityUtil.dp2px(context, 1f)
        setPadding(h, v, h, v)
    }

    fun setWealthLevel(level: Int) {
        show(level, WEALTH_COLORS)
    }

    fun setCharmLevel(level: Int) {
        show(level, CHARM_COLORS)
    }

    private fun show(level: Int, colors: IntArray) {
        // Counts the tier starts that the level reaches. Level 13 reaches 1, 6 and 12, giving tier
        // 3 and colour index 2. Level 0 or below gives tier 0, and level 70 or higher gives tier
        // 10, the last colour.
        val tier = TIER_STARTS.count { level >= it }
        // Below level 1 the badge uses common_level_none, whichever palette was passed.
        val color = if (tier == 0) R.color.common_level_none else colors[tier - 1]
        if (layoutParams == null) {
            // MsgListAdapter measures a parentless LevelView before setting the level, then draws it to a bitmap
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The text shows the raw level, including 0 or negative values, even though those fall
        // back to the none colour.
        text = "Lv.$level"
        background = GradientDrawable().apply {
            cornerRadius = DensityUtil.dp2px(context, 8f).toFloat()
            setColor(ContextCompat.getColor(context, color))
        }
    }

    companion object {
        /** 各等级段的起始等级 */
        private val TIER_STARTS = intArrayOf(1, 6, 12, 18, 27, 36, 45, 50, 60, 70)

        private val WEALTH_COLORS = intArrayOf(
                R.color.common_level_wealth_1, R.color.common_level_wealth_2, R.color.common_level_wealth_3,
                R.color.common_level_wealth_4, R.color.common_level_wealth_5, R.color.common_level_wealth_6,
                R.color.common_level_wealth_7, R.color.common_level_wealth_8, R.color.common_level_wealth_9,
                R.color.common_level_wealth_10)

        private val CHARM_COLORS = intArrayOf(
                R.color.common_level_charm_1, R.color.common_level_charm_2, R.color.common_level_charm_3,
                R.color.common_level_charm_4, R.color.common_level_charm_5, R.color.common_level_charm_6,
                R.color.common_level_charm_7, R.color.common_level_charm_8, R.color.common_level_charm_9,
                R.color.common_level_charm_10)
    }
}
