/*
 * Uploads one local image file as a multipart form to the upload address held in AppConfig,
 * together with the login token and a numeric type. The call runs on the shared OkHttp client, and
 * both outcomes are delivered on the activity's UI thread. On a success code the returned data is
 * stored in url before onSuccess runs, so callers can read url inside that callback. A network
 * failure, a body that cannot be parsed, or any other code ends in onFailure with a message.
 */
package com.elnoren.common.util

import android.app.Activity
import com.elnoren.common.bean.OSSSignBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.BaseService
import com.elnoren.common.net.Callback
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 上传图片到 IMDevelopBean.upload，成功后 [url] 为图片地址
 */
class ImageUploader(private val filename: String, private val path: String, private val type: Int) {

    /**
     * Stays empty until an upload succeeds and can be set only by this class.
     */
    var url = ""
        private set

    interface UploadCallback {
        fun onSuccess()
        fun onFailure(error: String)
    }

    fun upload(activity: Activity, callback: UploadCallback) {
        // The file's bytes are read when OkHttp writes the request body, not when it is built
        // here.
        val file = File(path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", AppConfig.loginToken)
            .addFormDataPart("type", type.toString())
            .addFormDataPart("file", filename, RequestBody.create(MediaType.parse("image/*"), file))
            .build()
        val request = Request.Builder().url(AppConfig.imDevelop.upload).post(body).build()
        BaseService.getInstance(CommonSdk.mContext).mHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { callback.onFailure(e.message ?: "上传失败") }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // A missing body or malformed JSON gives null here, which leads to the generic
                    // failure message.
                    Gson().fromJson(response.body()!!.string(), OSSSignBean::class.java)
                } catch (e: Exception) {
                    null
                }
                activity.runOnUiThread {
                    // The url is assigned on the UI thread, in the same step as onSuccess.
                    if (result != null && result.code == Callback.SUCCESS) {
                        url = result.data
                        callback.onSuccess()
                    } else {
                        callback.onFailure(result?.msg ?: "上传失败")
                    }
                }
            }
        })
    }
}
