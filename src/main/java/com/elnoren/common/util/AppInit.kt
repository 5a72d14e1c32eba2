/*
 * Must run before any ConfigPrefs read or write, because those need the preferences file opened
 * here.
 */
package com.elnoren.common.util

import android.content.Context

/**
 * 初始化app config
 */
object AppInit {
    fun init(context: Context) = ConfigPrefs.init(context)
}
