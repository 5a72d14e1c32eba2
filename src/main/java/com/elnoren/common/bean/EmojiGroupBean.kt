/*
 * Pairs a group icon with its emoji item list and a selected flag.
 */
package com.elnoren.common.bean

data class EmojiGroupBean(
    var emoji_group_icon: String = "",
    var emoji_list: List<EmojiItemBean> = emptyList(),
    var isSelect: Boolean = false
)
