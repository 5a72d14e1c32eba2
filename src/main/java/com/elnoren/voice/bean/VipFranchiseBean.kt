/*
 * A VIP privilege entry with an Int logo, default 0, and a title.
 */
package com.elnoren.voice.bean

data class VipFranchiseBean(
    var logo: Int = 0,
    var title: String = ""
)
