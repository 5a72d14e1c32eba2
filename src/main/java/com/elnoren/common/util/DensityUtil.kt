/*
 * Converts dp to pixels by scaling with display density and rounding half up; for example, 10 dp
 * at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
package com.elnoren.common.util

import android.content.Context

/**
 * dp 转 px
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int {
        return dp2px(context, dp.toFloat())
    }
}
