/*
 * Holds a room picture and tag, both defaulting to empty strings.
 */
package com.elnoren.chatting.bean

data class CommendRoomBean(
    var roomPic : String = "",
    var roomTag : String = ""
)
