/*
 * Configures Glide with a 10 MiB memory cache and a 10 MiB bitmap pool, each evicting
 * least-recently-used entries beyond 10 * 1024 * 1024 = 10,485,760 bytes.
 */
package com.elnoren.common.core

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

class GlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setMemoryCache(LruResourceCache(10 * 1024 * 1024))
        builder.setBitmapPool(LruBitmapPool(10 * 1024 * 1024))
    }
}
