package com.elnoren.chatting.bean

/**
 * 砸蛋索引：锤子价格和数量、余额、兑换开关、限时砸蛋、阶梯进度
 */
data class EggIndexBean(
    val price: Int = 0,
    val hammer: Int = 0,
    val balance: Int = 0,
    val exchange: Int = 0,
    val common: Int = 0,
    val up_time: Long = 0,
    val strip: Int = 0,
    val rate: String = "0%"
)
