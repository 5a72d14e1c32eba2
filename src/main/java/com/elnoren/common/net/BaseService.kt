/*
 * Builds one process-wide OkHttp client and one Retrofit instance for the network layer. The first
 * getInstance call runs init, which sets up a disk cache, timeouts and body logging on the client,
 * then binds Retrofit to that client with a base URL read from AppConfig.imDevelop. Later calls
 * return the same object and ignore their context argument.
 */
package com.elnoren.common.net

import android.content.Context
import com.elnoren.common.util.AppConfig
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

class BaseService private constructor(context: Context) {
    var mRetrofit: Retrofit
    var mHttpClient: OkHttpClient

    init {
        // Connect, read and write each get their own 6-second limit.
        val timeoutSeconds: Long = 6
        //最多缓存10M, 在应用缓存目录下面
        val cache = Cache(File(context.cacheDir, "net"), 10 * 1024 * 1024.toLong())
        mHttpClient = OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(getLogInterceptor())
                .build()
        // AppConfig.imDevelop must already be set when the first instance is built. If it is null,
        // the !! throws, instance stays null, and the next call tries again. validateEagerly makes
        // Retrofit check every service method when create is called, not on first use.
        mRetrofit = Retrofit.Builder()
                .baseUrl(AppConfig.imDevelop!!.new_main + "/apis/")
                .client(mHttpClient)
                .addCallAdapterFactory(MrRequestFactory.create())
                .validateEagerly(true)
                .build()
    }

    private fun getLogInterceptor(): Interceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return loggingInterceptor
    }

    companion object {
        @Volatile
        private var instance: BaseService? = null
        fun getInstance(context: Context): BaseService {
            if (instance == null) {
                synchronized(BaseService::class) {
                    if (instance == null) {
                        instance = BaseService(context)
                    }
                }
            }
            return instance!!
        }

    }
}
