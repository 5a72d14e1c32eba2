/*
 * Adapts ChatManager join results to the shared ApiCallback, showing errors in a toast on the
 * given activity before forwarding them.
 */
package com.elnoren.chatting.service

import android.app.Activity
import com.elnoren.chatting.ChatManager
import com.elnoren.common.core.api_service.callback.ApiCallback
import com.elnoren.common.util.ToastUtil

class JoinCallbackAdapter(private val callback: ApiCallback, private val activity: Activity) : ChatManager.ActionCallback {
    override fun onSuccess() {
        callback.onSuccess()
    }

    override fun onError(errorMsg: String) {
        // The toast appears before callback.onError runs, so callers receive the message already
        // shown.
        ToastUtil.showNoticeToast(activity, errorMsg)
        callback.onError(errorMsg)
    }
}
