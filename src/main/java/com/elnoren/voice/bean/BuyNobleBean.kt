/*
 * Noble purchase data: rank id and balance, both defaulting to zero.
 */
package com.elnoren.voice.bean

data class BuyNobleBean(val rank_id: Int = 0, val balance: Long = 0)
