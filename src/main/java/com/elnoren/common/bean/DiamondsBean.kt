/*
 * Immutable holder of a single Long balance that defaults to zero.
 */
package com.elnoren.common.bean

class DiamondsBean(val balance: Long = 0)
