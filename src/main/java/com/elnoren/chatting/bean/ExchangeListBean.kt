/*
 * Holds an integral count and IntegralGoodBean list, defaulting zero and empty.
 */
package com.elnoren.chatting.bean

data class ExchangeListBean(
    val integral: Int = 0,
    val list: ArrayList<IntegralGoodBean> = ArrayList()
)
