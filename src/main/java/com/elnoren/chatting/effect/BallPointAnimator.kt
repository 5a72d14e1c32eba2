/*
 * Holds two ten-entry drawable tables indexed 0 to 9 and schedules the reveal of a ball result.
 * showBallPoint posts a BallPointRunnable two seconds later, which swaps in the ballIcons image
 * for the index and then hides the view.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.widget.ImageView
import com.elnoren.chatting.R

object BallPointAnimator {
    val ballPoints = intArrayOf(
        R.drawable.chatting_ball_point_0,
        R.drawable.chatting_ball_point_1,
        R.drawable.chatting_ball_point_2,
        R.drawable.chatting_ball_point_3,
        R.drawable.chatting_ball_point_4,
        R.drawable.chatting_ball_point_5,
        R.drawable.chatting_ball_point_6,
        R.drawable.chatting_ball_point_7,
        R.drawable.chatting_ball_point_8,
        R.drawable.chatting_ball_point_9
    )

    /**
     * BallPointRunnable reads this table, so index must be 0..9; for example, index 3 shows
     * chatting_ball_3.
     */
    internal val ballIcons = intArrayOf(
        R.drawable.chatting_ball_0,
        R.drawable.chatting_ball_1,
        R.drawable.chatting_ball_2,
        R.drawable.chatting_ball_3,
        R.drawable.chatting_ball_4,
        R.drawable.chatting_ball_5,
        R.drawable.chatting_ball_6,
        R.drawable.chatting_ball_7,
        R.drawable.chatting_ball_8,
        R.drawable.chatting_ball_9
    )

    fun showBallPoint(view: ImageView, index: Int) {
        // Handler() binds to the calling thread's Looper, so call this on a thread that has one,
        // normally the main thread.
        Handler().postDelayed(BallPointRunnable(view, index), 2000)
    }
}
