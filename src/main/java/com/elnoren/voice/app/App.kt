/*
 * Sets up the app, but only in the main process, whose name matches the package name. There it
 * initializes the event center, the LitePal database, Fresco with a capped bitmap cache, and the
 * common, chat, routing and share SDKs. It also passes system memory callbacks to ImageLoader so
 * cached images are released.
 */
package com.elnoren.voice.app

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.common.internal.Supplier
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.elnoren.chatting.ChatManager
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.util.ImageLoader
import com.elnoren.share.sdk.MobInitializer
import org.litepal.LitePal

open class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Other processes of this app also create App, and they skip all of the setup below.
        if (isMainProcess()) {
            EventCenter.init(this)
            LitePal.initialize(this) //初始化数据库
            Fresco.initialize(this, createImagePipelineConfig(this))
            CommonSdk.init(this)
            ChatManager.init(this)//初始化聊天室
            ARouter.init(this) // 初始化路由
            MobInitializer.init(this)
        }

    }

    private fun createImagePipelineConfig(context: Context): ImagePipelineConfig {
        // Only the two 20 MB byte limits apply; entry counts and single-entry size are
        // Integer.MAX_VALUE, so they are effectively unlimited.
        val memoryParams: MemoryCacheParams = MemoryCacheParams(20 * ByteConstants.MB,  // max cache size
            Integer.MAX_VALUE,  // max cache entries
            20 * ByteConstants.MB,  // max eviction queue size
            Integer.MAX_VALUE,  // max eviction queue entries
            Integer.MAX_VALUE) // max cache entry size
        val bitmapCacheParams: Supplier<MemoryCacheParams> =
            CacheParamsSupplier(memoryParams)
        return ImagePipelineConfig.newBuilder(context)
            .setBitmapMemoryCacheParamsSupplier(bitmapCacheParams)
            .build()
    }

    private fun isMainProcess(): Boolean {
        return getCurrentProcessName().equals(packageName, true)
    }

    private fun getCurrentProcessName(): String {

        val pid = android.os.Process.myPid()
        val am =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Finds this process's name by matching its pid; the first match is returned.
        am.runningAppProcesses.forEach { processInfo ->
            try {
                if (processInfo.pid == pid)
                    return processInfo.processName
            } catch( e : Exception){

            }

        }
        // If no pid matches, the name is empty, so isMainProcess is false and no initialization
        // runs.
        return ""
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ImageLoader.clearMemory(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Once the UI is hidden, the whole image memory cache is cleared, and the level is still
        // passed on to trimMemory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory(this)
        }
        ImageLoader.trimMemory(this, level)
    }

    companion object
}
