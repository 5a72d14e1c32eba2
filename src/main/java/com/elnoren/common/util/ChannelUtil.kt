/*
 * Reads this app's own manifest meta-data and returns the value under the UMENG_CHANNEL key as
 * text, or null when the meta-data bundle or the key is absent.
 */
package com.elnoren.common.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道号：清单 meta-data UMENG_CHANNEL
 */
object ChannelUtil {
    private const val KEY = "UMENG_CHANNEL"

    @JvmStatic
    fun getChannel(context: Context): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // toString lets a numeric meta-data value come back as text as well.
            info.metaData?.get(KEY)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
