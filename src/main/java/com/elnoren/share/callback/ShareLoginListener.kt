package com.elnoren.share.callback

interface ShareLoginListener {
    fun onLoginSuccess(loginToken: String, accessToken: String, userIcon: String, userName: String, uid: String)
    fun onError(msg: String)
    fun onCancel()
}
