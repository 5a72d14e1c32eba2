/*
 * Wraps fixed Fresco cache params as a Supplier that returns the same instance on every get.
 */
package com.elnoren.voice.app

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams

class CacheParamsSupplier(private val params: MemoryCacheParams) : Supplier<MemoryCacheParams> {

    override fun get(): MemoryCacheParams {
        return params
    }
}
