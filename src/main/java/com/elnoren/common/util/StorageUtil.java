/*
 * Chooses a cache directory once, when the class loads, and formats byte counts as megabytes;
 * loading the class needs CommonSdk.mContext already set.
 */
package com.elnoren.common.util;

import android.os.Environment;

import com.elnoren.common.core.CommonSdk;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtil {
    /**
     * 路径参数分离符
     */
    private static String pathSeparator = "/";
    /**
     * 缓冲目录
     */
    private static File cacheDir;

    static {
        // Uses the app's internal files directory when external storage is not mounted, otherwise
        // the external cache directory.
        cacheDir = (!isExternalStorageMounted()) ? CommonSdk.mContext.getFilesDir() : CommonSdk.mContext.getExternalCacheDir();
    }

    /**
     * 检测外部存储卡的存在
     *
     * @return true存在或false不存在
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Anything under one megabyte is reported as "<1"; for example, 3,145,728 bytes passes
        // this check and becomes "3.00".
        if (bytes < 1024 * 1024) {
            return "<1";
        }
        return df.format(bytes * 1.0 / (1024 * 1024));
    }
}
