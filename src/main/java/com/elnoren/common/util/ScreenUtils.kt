/*
 * Returns the width and height in pixels from the context's resource DisplayMetrics.
 */
package com.elnoren.common.util

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
