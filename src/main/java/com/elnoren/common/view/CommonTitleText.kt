/*
 * A TextView set in init to bold, one line, and cut with an ellipsis at the end. Because init runs
 * after the XML attributes are applied, these values override the same settings given in layout.
 */
package com.elnoren.common.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 标题栏标题（R.id.main_tv）
 */
class CommonTitleText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }
}
