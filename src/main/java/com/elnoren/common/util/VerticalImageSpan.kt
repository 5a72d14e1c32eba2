/*
 * An ImageSpan that centres its drawable on the middle of the text instead of on the baseline.
 * When the layout passes font metrics, getSize rewrites them so the line grows evenly above and
 * below that middle to fit a tall image, and it returns the drawable's right edge as the span
 * width. draw then shifts the canvas so the drawable's centre lands on the same point.
 */
package com.elnoren.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 * 与文字垂直居中对齐的 ImageSpan
 */
class VerticalImageSpan : ImageSpan {

    /**
     * A null drawable is replaced by an empty ViewCache, so drawable is never null in getSize or
     * draw, and a real image can be placed into that placeholder later.
     */
    constructor(drawable: Drawable?) : super(drawable ?: ViewCache())

    constructor(context: Context, bitmap: Bitmap, verticalAlignment: Int) : super(context, bitmap, verticalAlignment)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val drawableHeight = rect.bottom - rect.top
            // Example: ascent -20 and descent 6 give fontHeight 26 and centerY -7. A 40px drawable
            // then yields ascent -27 and descent 13.
            val centerY = fontFm.ascent + fontHeight / 2
            fm.ascent = centerY - drawableHeight / 2
            fm.top = fm.ascent
            fm.descent = centerY + drawableHeight / 2
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        // The baseline y plus the mean of descent and ascent is the text's vertical middle.
        // Subtracting half the drawable height sets the top edge so that both middles match.
        val transY = y + (fm.descent + fm.ascent) / 2 - (d.bounds.bottom - d.bounds.top) / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val defaultAlignment = DynamicDrawableSpan.ALIGN_BOTTOM
    }
}
