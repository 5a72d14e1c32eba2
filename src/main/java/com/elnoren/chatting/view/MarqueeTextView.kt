/*
 * A text view that reports itself as focused at all times, so a marquee keeps scrolling even when
 * another view holds the real focus. All three constructors only pass their arguments to the
 * parent.
 */
package com.elnoren.chatting.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView :   AppCompatTextView{
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Always report focus so the marquee keeps scrolling
    override fun isFocused(): Boolean {
        return true
    }
}
