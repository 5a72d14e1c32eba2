/*
 * Holds three six-entry digit image tables, one colour per position of a three-digit guess-number
 * result, and schedules the reveal. playGameNumber waits two seconds, then GameNumberRunnable
 * builds a row of coloured digits from resultStr inside parent, aligned with the view, and removes
 * it a second later.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elnoren.chatting.R

object GameNumberAnimator {
    //猜数字相关
    val orangeNumbers = intArrayOf(
        R.drawable.chatting_game_number_orange_1,
        R.drawable.chatting_game_number_orange_2,
        R.drawable.chatting_game_number_orange_3,
        R.drawable.chatting_game_number_orange_4,
        R.drawable.chatting_game_number_orange_5,
        R.drawable.chatting_game_number_orange_6
    )
    val greenNumbers = intArrayOf(
        R.drawable.chatting_game_number_green_1,
        R.drawable.chatting_game_number_green_2,
        R.drawable.chatting_game_number_green_3,
        R.drawable.chatting_game_number_green_4,
        R.drawable.chatting_game_number_green_5,
        R.drawable.chatting_game_number_green_6
    )
    val redNumbers = intArrayOf(
        R.drawable.chatting_game_red_number_1,
        R.drawable.chatting_game_red_number_2,
        R.drawable.chatting_game_red_number_3,
        R.drawable.chatting_game_red_number_4,
        R.drawable.chatting_game_red_number_5,
        R.drawable.chatting_game_red_number_6
    )

    fun playGameNumber(
        view: ImageView,
        parent: ConstraintLayout,
        resultStr: String,
        isBigger: Boolean
    ) {
        // isBigger changes only the padding and offset applied in the runnable, not the images
        // chosen.
        Handler().postDelayed(
            GameNumberRunnable(
                view,
                resultStr,
                isBigger,
                parent
            ), 2000
        )
    }
}
