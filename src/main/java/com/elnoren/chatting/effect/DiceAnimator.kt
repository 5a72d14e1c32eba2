/*
 * Plays the rolling dice animation on the view and, two seconds later, lets DiceRunnable stop it
 * and show the final face.
 */
package com.elnoren.chatting.effect

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.widget.ImageView
import com.elnoren.chatting.R

object DiceAnimator {
    //骰子相关
    val diceIcons = intArrayOf(
        R.drawable.chatting_dice_point_1,
        R.drawable.chatting_dice_point_2,
        R.drawable.chatting_dice_point_3,
        R.drawable.chatting_dice_point_4,
        R.drawable.chatting_dice_point_5,
        R.drawable.chatting_dice_point_6
    )

    fun playDiceAnimation(view: ImageView, point: Int) {
        view.setImageResource(R.drawable.chatting_dice)
        // The cast assumes chatting_dice is an animation drawable; any other drawable type throws
        // ClassCastException.
        val ad = view.drawable as AnimationDrawable
        ad.start()
        // point is a 0-based index: 0 shows chatting_dice_point_1 and 5 shows
        // chatting_dice_point_6.
        Handler().postDelayed(DiceRunnable(view, point), 2000)
    }
}
