/*
 * After a two-second delay, CoinRunnable shows one of two coin faces.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.widget.ImageView
import com.elnoren.chatting.R

object CoinAnimator {
    //硬币相关
    val coinIcons = intArrayOf(R.drawable.chatting_coin_f, R.drawable.chatting_coin_z)

    //显示硬币投掷的结果
    fun showCoinResult(view: ImageView, coinResult: Int) {
        // coinResult must be 0 or 1 to index coinIcons.
        Handler().postDelayed(CoinRunnable(view, coinResult), 2000)
    }
}
