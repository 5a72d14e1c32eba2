/*
 * One shared instance that opens the album route with PICK_REQUEST and starts the system crop
 * activity for a chosen image. cropImage records its output file before launching the crop, and
 * the result arrives under requestCode + 1; the caller then reads getCaptureFile. Because the file
 * is held in the singleton, each new crop replaces the previous file reference.
 */
package com.elnoren.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.R
import java.io.File

/**
 * 选图（相册页 /common_track/album，结果 picture.result）和裁剪（结果写入 captureFile，requestCode + 1）
 */
class PhotoHelper private constructor() {

    private var captureFile: File? = null

    fun showPickerDialog(activity: Activity) {
        ARouter.getInstance().build("/common_track/album").navigation(activity, PICK_REQUEST)
    }

    fun cropImage(activity: Activity, uri: Uri, requestCode: Int) {
        // Uses a timestamped name in the external cache dir, or in the internal cache when the
        // external one is null.
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        captureFile = file
        val authority = activity.getString(R.string.common_authorities)
        // A uri without a scheme is treated as a file path and turned into a content uri through
        // the FileProvider authority. Any uri with a scheme is passed on unchanged.
        val source = if (uri.scheme == null) FileProvider.getUriForFile(activity, authority, File(uri.path!!)) else uri
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(source, "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            .putExtra("crop", "true")
            .putExtra("aspectX", 1)
            .putExtra("aspectY", 1)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, file))
            .putExtra("outputFormat", "JPEG")
        // For example, requestCode 201 makes the crop result come back as 202.
        activity.startActivityForResult(intent, requestCode + 1)
    }

    fun getCaptureFile(): File? = captureFile

    companion object {
        const val PICK_REQUEST = 201
        private val instance = PhotoHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
