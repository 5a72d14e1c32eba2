/*
 * Drives a LoadSir status layer over a view, activity or fragment. attach must be called first;
 * until then every show call does nothing, because loadService is null. Setting state to LOADING
 * shows the loading layout, and any other value shows the content. The error screens store a retry
 * listener, which the layer's reload click forwards to.
 */
package com.elnoren.common.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.elnoren.common.R
import com.elnoren.common.net.Callback
import com.elnoren.common.view.EmptyCallback
import com.elnoren.common.view.ErrorCallback
import com.elnoren.common.view.LoadingCallback
import com.elnoren.common.view.NetErrorCallback
import com.elnoren.common.view.TimeoutCallback
import com.elnoren.common.view.TokenInvalidCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/**
 * 页面状态：0 内容，[LOADING] 加载中；空页面和错误页面（网络异常、超时、登录失效、其他错误）点击重试
 */
class LoadHelper {

    private var loadService: LoadService? = null
    /**
     * Set by showError; before that, a reload click does nothing.
     */
    private var retry: View.OnClickListener? = null

    /**
     * Starts at 1 and is never changed by this class.
     */
    var page = 1

    var state = 0
        set(value) {
            field = value
            if (value == LOADING) loadService?.showCallback(LoadingCallback::class.java) else loadService?.showSuccess()
        }

    /**
     * [target] View、Activity 或 Fragment
     */
    fun attach(target: Any) {
        // A fragment is registered through its view, so attach it only once that view exists;
        // requireView throws otherwise.
        loadService = LoadSir.getDefault().register(if (target is Fragment) target.requireView() else target) { view ->
            retry?.onClick(view)
        }
    }

    fun showEmpty(@DrawableRes icon: Int, text: String) {
        // The block edits the empty layout before it appears; this icon version also clears the
        // subtitle text.
        loadService?.setCallBack(EmptyCallback::class.java) { _, view ->
            view.findViewById<ImageView>(R.id.common_empty_icon).setImageResource(icon)
            view.findViewById<TextView>(R.id.common_empty_title).text = text
            view.findViewById<TextView>(R.id.common_empty_text).text = ""
        }
        loadService?.showCallback(EmptyCallback::class.java)
    }

    fun showEmpty(title: String, text: String) {
        loadService?.setCallBack(EmptyCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.common_empty_title).text = title
            view.findViewById<TextView>(R.id.common_empty_text).text = text
        }
        loadService?.showCallback(EmptyCallback::class.java)
    }

    /**
     * code picks the layout: NET_ERROR, TIMEOUT and TOKEN_INVALID each get their own, and any
     * other value gets the generic error layout.
     */
    fun showError(code: Int, retry: View.OnClickListener) {
        this.retry = retry
        loadService?.showCallback(
            when (code) {
                Callback.NET_ERROR -> NetErrorCallback::class.java
                Callback.TIMEOUT -> TimeoutCallback::class.java
                TOKEN_INVALID -> TokenInvalidCallback::class.java
                else -> ErrorCallback::class.java
            }
        )
    }

    companion object {
        /**
         * LOADING is compared with state, so 503 shows the loader while 0 or any other value shows
         * content.
         */
        const val LOADING = 503
        const val TOKEN_INVALID = 10001
    }
}
