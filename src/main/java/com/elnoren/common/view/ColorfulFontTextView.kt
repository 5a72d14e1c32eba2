/*
 * Draws a TextView's text with a horizontal five-color gradient, or plain again when asked. The
 * gradient is built from the text's current measured width, so it spans the text exactly.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

/***
 * 定制渐变色的TextView
 */
class ColorfulFontTextView : TextView {
    /**
     * Pixel width of the last text measured for a gradient, as reported by the paint at its
     * current text size.
     */
    private var textWidth = 0f

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    fun setGradientText(text: CharSequence?, isGradient: Boolean) {
        if (isGradient) {
            // An empty string measures 0, and then the paint keeps whatever shader it already had.
            textWidth = paint.measureText(text.toString())
            if (textWidth > 0) {
                if (isGradient) {
                    // With null positions the five colors are spaced evenly from x 0 to textWidth;
                    // CLAMP extends gray past that width.
                    paint.shader = LinearGradient(
                        0f,
                        0f,
                        textWidth,
                        0f,
                        intArrayOf(
                            Color.BLUE,
                            Color.YELLOW,
                            Color.RED,
                            Color.GREEN,
                            Color.GRAY
                        ), null, Shader.TileMode.CLAMP
                    )
                }
            }
        } else {
            // Clearing the shader returns the text to the view's normal text color.
            paint.shader = null
        }
        super.setText(text)
    }
}
