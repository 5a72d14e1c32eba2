/*
 * Login result fields: token, user and room ids, sig and new-user flags.
 */
package com.elnoren.voice.bean

data class LoginBean(
    val token: String,
    val user_id: Int,
    val room_id: Int,
    val sig: String,
    val is_new_user: Boolean,
    val new :Int
)
