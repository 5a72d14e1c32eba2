package com.elnoren.voice.bean

/**
 * 钻石明细
 */
data class PayHistroyBean(val note: String = "", val diamonds: String = "", val create_time: String = "")
