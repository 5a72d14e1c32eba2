/*
 * All four public calls show the same short toast, with no difference in look or duration. A null
 * context or an empty message shows nothing. The toast uses the application context, and calls
 * made off the main thread are posted to a handler on the main looper.
 */
package com.elnoren.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * 吐司提示
 */
object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 警告提示 */
    @JvmStatic
    fun showNoticeToast(context: Context?, msg: String?) {
        show(context, msg)
    }

    /** 成功提示 */
    @JvmStatic
    fun showTipToast(context: Context?, msg: String?) {
        show(context, msg)
    }

    @JvmStatic
    fun showMessageToast(context: Context?, msg: String?) {
        show(context, msg)
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        show(context, msg)
    }

    private fun show(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        // Falls back to the given context when applicationContext is null.
        val appContext = context.applicationContext ?: context
        // Toast.makeText runs directly on the main thread; from any other thread the same call is
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
