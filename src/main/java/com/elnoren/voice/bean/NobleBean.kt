package com.elnoren.voice.bean

/**
 * 贵族等级：rank 等级，price 开通价格（钻），privilege 特权
 */
data class NobleBean(val rank: Int = 0, val name: String = "", val price: Int = 0, val icon: String = "", val privilege: List<String> = emptyList())
