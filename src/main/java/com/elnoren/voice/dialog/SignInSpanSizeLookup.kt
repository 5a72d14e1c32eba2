/*
 * Gives adapter position 5 a span size of 3 and every other position 2.
 */
package com.elnoren.voice.dialog

import androidx.recyclerview.widget.GridLayoutManager

class SignInSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        if (position == 5) return 3
        return 2
    }
}
