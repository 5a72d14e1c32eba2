/*
 * Wraps one read-only list of EmojiGroupBean values; data class supplies equality and copy.
 */
package com.elnoren.common.bean

data class EmojiBean(val emoji_list: List<EmojiGroupBean>)
