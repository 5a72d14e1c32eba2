package com.elnoren.voice.bean

/**
 * 钱包：earnings 收益，diamonds 钻石，exchange_pwd 1 已设置兑换密码
 */
data class BalanceInfoBean(val earnings: Long = 0, val diamonds: Long = 0, val exchange_pwd: Int = 0)
