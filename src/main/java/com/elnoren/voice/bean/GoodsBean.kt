package com.elnoren.voice.bean

/**
 * 充值商品：price 钻石数，pay_money 支付金额（元）
 */
data class GoodsBean(val id: Int = 0, val price: Int = 0, val pay_money: String = "", val trade_name: String = "")
