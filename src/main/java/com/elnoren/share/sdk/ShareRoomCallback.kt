/*
 * Handles the server reply to a share upload. On success it shows the reply's text as a toast when
 * show_toast is set, and it ignores errors.
 */
package com.elnoren.share.sdk

import com.elnoren.common.bean.AppearBean
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class ShareRoomCallback : Callback<AppearBean>() {
    override fun isAlive() = true

    override fun onSuccess(code: Int, bean: AppearBean, id: Int) {
        showAppearToast(code, bean, id)
    }

    override fun onError(msg: String, throwable: Throwable, id: Int) {

    }

    fun showAppearToast(code: Int, bean: AppearBean, id: Int) {
        if (bean.isShow_toast) {
            ToastUtil.showMessageToast(CommonSdk.mContext, bean.text)
        }
    }
}
