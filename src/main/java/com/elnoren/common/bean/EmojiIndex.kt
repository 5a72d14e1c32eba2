/*
 * Pairs a group position with an item position; neither Int is range-checked here.
 */
package com.elnoren.common.bean

data class EmojiIndex(val groupIndex: Int, val itemIndex: Int)
