/*
 * Groups the connectivity check with the login session: saving and clearing the user fields in
 * AppConfig, logging in to Tencent IM, and forcing a logout. forceLogout clears local state first,
 * asks IM to log out while ignoring the result, then navigates to the login route with the given
 * intent flags and slide animations.
 */
package com.elnoren.common.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.R
import com.elnoren.common.bean.LocalUserBean
import com.elnoren.common.core.CommonSdk
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

/**
 * 网络状态、IM 登录和登录状态
 */
object NetworkState {

    interface Callback {
        fun onSuccess()
        fun onFailure(msg: String)
    }

    interface ImLoginCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    fun isNetworkAvailable(): Boolean {
        val manager = CommonSdk.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Uses the deprecated activeNetworkInfo; when there is no active network, the result is
        // false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun checkNetwork(context: Application, showTip: Boolean, callback: Callback) {
        if (isNetworkAvailable()) {
            callback.onSuccess()
        } else {
            // The toast is optional, but onFailure is called with the same message either way.
            if (showTip) ToastUtil.showNoticeToast(context, "网络连接不可用")
            callback.onFailure("网络连接不可用")
        }
    }

    fun loginIm(userId: Int, sig: String, callback: ImLoginCallback) {
        // The numeric user id is sent as its decimal string. On error, the IM code is dropped and
        // only the description is passed on.
        TIMManager.getInstance().login(userId.toString(), sig, object : TIMCallBack {
            override fun onSuccess() = callback.onSuccess()
            override fun onError(code: Int, desc: String) = callback.onError(desc)
        })
    }

    fun saveLocalUser(userId: Int, token: String, sig: String, user: LocalUserBean) {
        AppConfig.userId = userId
        AppConfig.loginToken = token
        AppConfig.timSign = sig
        AppConfig.localUser = user
    }

    /**
     * Unlike saveLocalUser, this also resets roomId and leaves the IM signature clearing to
     * AppConfig.
     */
    fun clearLoginState() {
        AppConfig.loginToken = ""
        AppConfig.userId = 0
        AppConfig.roomId = 0
        AppConfig.clearTimSign()
        AppConfig.localUser = null
    }

    /**
     * 被封号等：退出登录并回到登录页
     */
    fun forceLogout() {
        clearLoginState()
        // The logout result is ignored, and navigation follows immediately without waiting for it.
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String) {}
        })
        ARouter.getInstance().build("/login/login").withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).withFlags(0x10008000).navigation()
    }
}
