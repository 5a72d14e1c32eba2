/*
 * Holds three Int fields that default to zero and a gif string that defaults to empty.
 */
package com.elnoren.common.bean

data class EmojiItemBean(
    var emoji_id: Int = 0,
    var emoji_group_id: Int = 0,
    var emoji_result: Int = 0,
    var emoji_gif: String = ""
)
