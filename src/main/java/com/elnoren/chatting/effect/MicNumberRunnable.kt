/*
 * Shows the micNumbers image at num, then hides the view one second later; num outside 0..7
 * throws.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.view.View
import android.widget.ImageView

internal class MicNumberRunnable(private val view: ImageView, private val num: Int) : Runnable {
    override fun run() {
        view.setImageResource(MicNumberAnimator.micNumbers[num])
        Handler().postDelayed({
            if (view != null) {
                view.visibility = View.GONE
            }
        }, 1000)
    }
}
