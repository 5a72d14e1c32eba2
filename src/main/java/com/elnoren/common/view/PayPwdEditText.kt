/*
 * A numeric EditText that hides its own text and cursor and instead paints a row of equal boxes,
 * one per digit, each showing the digit or a dot. The real text still lives in the EditText.
 * applyLength keeps the maximum length equal to the box count, onSelectionChanged pins the cursor
 * to the end so that input only appends or deletes there, and onDraw reads pwdText on every pass.
 * initStyle replaces the default look and box count after construction.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 支付密码输入框：画出 len 个格子，每格一位（明文或圆点）
 */
class PayPwdEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pwdPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var boxBackground: Drawable? = null
    /**
     * The number of boxes and the maximum number of digits. It is 6 until initStyle changes it.
     */
    private var length = 6
    private var lineWidth = 1f
    private var showPwd = false

    /** 已输入的密码 */
    val pwdText: String
        get() = text?.toString() ?: ""

    init {
        isCursorVisible = false
        // Transparent text stops the platform from painting the digits, so only onDraw shows them.
        setTextColor(Color.TRANSPARENT)
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        pwdPaint.textAlign = Paint.Align.CENTER
        pwdPaint.color = Color.BLACK
        linePaint.color = Color.LTGRAY
        applyLength()
    }

    /**
     * @param bgRes 整体背景 drawable
     * @param len 密码位数
     * @param lineWidth 格子间分割线宽度（px）
     * @param lineColorRes 分割线颜色资源
     * @param pwdColorRes 密码颜色资源
     * @param pwdSize 密码字号（sp）
     */
    fun initStyle(bgRes: Int, len: Int, lineWidth: Float, lineColorRes: Int, pwdColorRes: Int, pwdSize: Int) {
        boxBackground = ContextCompat.getDrawable(context, bgRes)
        // The box drawable is painted by onDraw across the whole view instead of being used as the
        // view background.
        background = null
        length = len
        this.lineWidth = lineWidth
        linePaint.color = ContextCompat.getColor(context, lineColorRes)
        linePaint.strokeWidth = lineWidth
        pwdPaint.color = ContextCompat.getColor(context, pwdColorRes)
        pwdPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pwdSize.toFloat(), resources.displayMetrics)
        applyLength()
        invalidate()
    }

    /** true 显示数字，false 显示圆点 */
    fun setShowPwd(show: Boolean) {
        showPwd = show
        invalidate()
    }

    private fun applyLength() {
        // Replaces every input filter with a single length filter. Shrinking the length also cuts
        // the current text, so 123456 becomes 1234 for length 4.
        filters = arrayOf(InputFilter.LengthFilter(length))
        val current = pwdText
        if (current.length > length) {
            setText(current.substring(0, length))
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val end = text?.length ?: 0
        // Any cursor move or range selection away from the end is sent back to the end.
        // setSelection calls this method again with end, end, which then reaches super.
        if (selStart != end || selEnd != end) {
            setSelection(end)
            return
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        boxBackground?.let {
            it.setBounds(0, 0, width, height)
            it.draw(canvas)
        }
        // Example: a width of 300 with length 6 gives 50px boxes, with dividers drawn at 50, 100,
        // 150, 200 and 250.
        val boxWidth = w / length
        for (i in 1 until length) {
            val x = boxWidth * i
            canvas.drawLine(x, 0f, x, h, linePaint)
        }
        val pwd = pwdText
        val fm = pwdPaint.fontMetrics
        // Shifts the baseline so that the digit's vertical middle lands at h / 2.
        val baseline = h / 2 - (fm.ascent + fm.descent) / 2
        // The dot radius is one eighth of the smaller box side, so a box 50 wide and 40 high gives
        // 5.
        val dotRadius = minOf(boxWidth, h) / 8
        for (i in pwd.indices) {
            val cx = boxWidth * i + boxWidth / 2
            if (showPwd) {
                canvas.drawText(pwd[i].toString(), cx, baseline, pwdPaint)
            } else {
                canvas.drawCircle(cx, h / 2, dotRadius, pwdPaint)
            }
        }
    }
}
