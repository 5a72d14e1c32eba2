/*
 * Shows the ball icon for index, then hides the view one second later.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.view.View
import android.widget.ImageView

internal class BallPointRunnable(private val view: ImageView, private val index: Int) : Runnable {
    override fun run() {
        // Throws ArrayIndexOutOfBoundsException if index is outside 0..9.
        view.setImageResource(BallPointAnimator.ballIcons[index])
        Handler().postDelayed({
            if (view != null) {
                view.visibility = View.GONE
            }
        }, 1000)
    }
}
