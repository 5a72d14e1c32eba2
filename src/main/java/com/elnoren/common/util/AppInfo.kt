/*
 * Reads the app's own versionCode from the package manager through CommonSdk's context, anew on
 * every access.
 */
package com.elnoren.common.util

import com.elnoren.common.core.CommonSdk

/**
 * 当前应用的版本信息
 */
object AppInfo {

    @JvmStatic
    val versionCode: Int
        @Suppress("DEPRECATION")
        get() = CommonSdk.mContext.packageManager.getPackageInfo(CommonSdk.mContext.packageName, 0).versionCode
}
