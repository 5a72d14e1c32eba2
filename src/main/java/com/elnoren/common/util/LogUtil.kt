/*
 * Debug logging under one fixed tag, off by default. Nothing is written until init is called, and
 * logging cannot be turned off again afterwards.
 */
package com.elnoren.common.util

import android.util.Log

/**
 * 日志输出，init() 之后生效
 */
object LogUtil {
    private const val TAG = "elnoren"
    private var enabled = false

    @JvmStatic
    fun init() {
        enabled = true
    }

    @JvmStatic
    fun d(msg: String) {
        if (enabled) {
            Log.d(TAG, msg)
        }
    }
}
