/*
 * Page of MusicBean rows; MusicLoader keeps fetching while below last_page.
 */
package com.elnoren.chatting.bean

import com.elnoren.chatting.bean.db.MusicBean

data class NetMusciBean(
    val data: ArrayList<MusicBean> = ArrayList(),
    val last_page: Int = 0
)
