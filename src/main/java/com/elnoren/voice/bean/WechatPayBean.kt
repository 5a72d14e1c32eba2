/*
 * Holds the app id and prepay id of a WeChat payment order, both defaulting to empty strings.
 */
package com.elnoren.voice.bean

data class WechatPayBean(val appid: String = "", val prepayid: String = "")
