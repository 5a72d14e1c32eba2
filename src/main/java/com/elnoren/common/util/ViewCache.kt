/*
 * A placeholder Drawable that passes drawing, alpha and colour filter on to an inner drawable that
 * can be set later, for example once an image has loaded. Until then it draws nothing and reports
 * its opacity as transparent.
 */
package com.elnoren.common.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 占位 Drawable：图片加载完成后放入真正的 drawable 并代为绘制
 */
class ViewCache : Drawable() {
    var drawable: Drawable? = null
        set(value) {
            field = value
            // invalidateSelf asks the host callback to redraw, so the new inner image shows
            // without any further call.
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return drawable?.opacity ?: PixelFormat.TRANSPARENT
    }
}
