/*
 * Starts the Mob SDK by passing the application context to MobSDK.init.
 */
package com.elnoren.share.sdk

import android.app.Application
import com.mob.MobSDK

object MobInitializer {
    fun init(context: Application) {
        MobSDK.init(context)
    }
}
