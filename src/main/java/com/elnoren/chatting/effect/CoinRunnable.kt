/*
 * Displays the coin face chosen by coinResult, then hides the view after one more second, which
 * ends the reveal.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.view.View
import android.widget.ImageView

internal class CoinRunnable(private val view: ImageView, private val coinResult: Int) : Runnable {
    override fun run() {
        view.setImageResource(CoinAnimator.coinIcons[coinResult])
        Handler().postDelayed({
            if (view != null) {
                view.visibility = View.GONE
            }
        }, 1000)
    }
}
