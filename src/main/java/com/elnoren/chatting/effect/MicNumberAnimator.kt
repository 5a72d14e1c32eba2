/*
 * Schedules the reveal of a mic-grab number: two seconds after showMicNumber, MicNumberRunnable
 * shows one of eight number images and then hides the view.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.widget.ImageView
import com.elnoren.chatting.R

object MicNumberAnimator {
    //抢麦相关
    val micNumbers = intArrayOf(
        R.drawable.chatting_mic_number_1,
        R.drawable.chatting_mic_number_2,
        R.drawable.chatting_mic_number_3,
        R.drawable.chatting_mic_number_4,
        R.drawable.chatting_mic_number_5,
        R.drawable.chatting_mic_number_6,
        R.drawable.chatting_mic_number_7,
        R.drawable.chatting_mic_number_8
    )

    fun showMicNumber(view: ImageView, num: Int) {
        // num is a 0-based index 0..7, so num 0 shows chatting_mic_number_1.
        Handler().postDelayed(MicNumberRunnable(view, num), 2000)
    }
}
