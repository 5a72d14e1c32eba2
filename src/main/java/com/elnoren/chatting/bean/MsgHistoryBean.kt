package com.elnoren.chatting.bean

import com.elnoren.common.bean.LevelBean

/**
 * 房间历史消息
 */
data class MsgHistoryBean(
    val content: String = "",
    val room_id: Int = 0,
    val user_role: Int = 0,
    val nickname: String = "",
    val face: String = "",
    val user_id: Int = 0,
    val good_number: Int = 0,
    val good_number_state: Int = 0,
    val charm_level: LevelBean = LevelBean(),
    val wealth_level: LevelBean = LevelBean(),
    val seat_frame: String = "",
    val is_guard: Int = -1,
    val mystery: Int = 0,
    val activity_pic: List<String> = emptyList(),
    val medal: String = ""
)
