/*
 * Ends the dice roll started by DiceAnimator and reveals the final face before hiding the view.
 */
package com.elnoren.chatting.effect

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView

internal class DiceRunnable(private val view: ImageView, private val point: Int) : Runnable {
    override fun run() {
        // Relies on the view still holding the AnimationDrawable set by playDiceAnimation, and
        // stops the roll before the face image replaces it.
        val ad = view.drawable as AnimationDrawable
        ad.stop()
        view.setImageResource(DiceAnimator.diceIcons[point])
        Handler().postDelayed({
            if (view != null) {
                view.visibility = View.GONE
            }
        }, 1000)
    }
}
