/*
 * Current earnings plus the exchange options; every value defaults to zero or an empty list.
 */
package com.elnoren.voice.bean

/**
 * 收益兑换钻石的选项
 */
data class ExchangeDiamondsBean(val earnings: Long = 0, val list: List<ItemBean> = emptyList()) {
    data class ItemBean(val id: Int = 0, val diamonds: Int = 0, val earnings: Int = 0)
}
