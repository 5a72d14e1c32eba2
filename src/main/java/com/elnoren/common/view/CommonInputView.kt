/*
 * A horizontal row holding an optional label and a single-line EditText with no background, which
 * takes the remaining width. The label and hint come from the civ_label and civ_hint attributes,
 * read once in init, while sizes and colours are fixed in code. Callers read and write the field
 * only through getContent and setContent.
 */
package com.elnoren.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnoren.common.R
import com.elnoren.common.util.DensityUtil

/**
 * 带标签的单行输入框（attrs: civ_label, civ_hint）
 */
class CommonInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelView = TextView(context)
    private val editText = EditText(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonInputView, defStyleAttr, 0)
        val label = a.getString(R.styleable.CommonInputView_civ_label)
        val hint = a.getString(R.styleable.CommonInputView_civ_hint)
        // The typed array is recycled as soon as both strings are read and must not be touched
        // after this point.
        a.recycle()

        labelView.text = label
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        labelView.setTextColor(ContextCompat.getColor(context, R.color.common_input_label))
        // A missing or empty label becomes GONE and takes no space, leaving only the field with
        // its start margin.
        labelView.visibility = if (label.isNullOrEmpty()) GONE else VISIBLE
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        editText.hint = hint
        editText.background = null
        editText.setSingleLine()
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        editText.setTextColor(ContextCompat.getColor(context, R.color.common_input_text))
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.common_input_hint))
        val margin = DensityUtil.dp2px(context, 12f)
        // Width 0 with weight 1 makes the field fill whatever width the label leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = margin })
    }

    /** 输入内容（去掉首尾空白） */
    fun getContent(): String {
        return editText.text.toString().trim()
    }

    fun setContent(content: String?) {
        editText.setText(content)
        // Moves the cursor to the end of the new text. A null content gives an empty field with
        // selection 0.
        editText.setSelection(editText.text.length)
    }
}
