/*
 * Receives the outcome of a third-party login: the user profile, an error message or a
 * cancellation.
 */
package com.elnoren.share.callback

interface ShareLoginListener {
    fun onLoginSuccess(openId: String, unionId: String, gender: String, nickname: String, face: String)
    fun onError(msg: String)
    fun onCancel()
}
