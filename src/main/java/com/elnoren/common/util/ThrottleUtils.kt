/*
 * One gate shared by all callers. If the last call that passed was at 5000 ms, a call at 5999 is
 * blocked and does not move the window, while a call at 6000 passes.
 */
package com.elnoren.common.util

import android.os.SystemClock

/**
 * 防止重复点击：距上次放行不足 INTERVAL 毫秒的调用被拦下
 */
object ThrottleUtils {
    private const val INTERVAL = 1000L
    private var lastPass = 0L

    @JvmStatic
    fun isBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastPass != 0L && now - lastPass < INTERVAL) {
            return true
        }
        lastPass = now
        return false
    }
}
