/*
 * Page of RecordBean entries with total and last_page, defaulting empty.
 */
package com.elnoren.chatting.bean

data class EggRecordBean(
    val total: Int = 0,
    val data: ArrayList<RecordBean> = ArrayList(),
    val last_page: Int = 0
)
