/*
 * Upload callback that acts only on success, showing the returned text as a message toast when the
 * response asks for it. Errors are ignored, and it always reports itself alive.
 */
package com.elnoren.chatting.ui.dialog

import android.content.Context
import com.elnoren.common.bean.AppearBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 *  上传文字的回调
 */
class SendTextCallback internal constructor() : Callback<AppearBean>() {
    override fun onSuccess(code: Int, bean: AppearBean, extra: Int) {
        if (bean.isShow_toast) {
            ToastUtil.showMessageToast(CommonSdk.mContext, bean.text)
        }
    }

    override fun onError(msg: String, e: Throwable, code: Int) {}
    override fun isAlive(): Boolean {
        return true
    }

}
