/*
 * Reports whether a package is installed by asking the package manager for its info and treating
 * the missing-name exception as not installed.
 */
package com.elnoren.common.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 检查应用是否已安装
 */
object AppInstallUtils {

    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
