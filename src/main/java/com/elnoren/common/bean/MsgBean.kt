package com.elnoren.common.bean

/**
 * A room or broadcast message as it travels (Gson JSON) through the IM group.
 */
data class MsgBean(
    var opt: MsgType? = null,
    var content: String = "",
    var chatId: String = "",
    var roomId: String = "",
    var uniqueId: String = "",
    var type: Int = 0,
    var intervalTime: Long = 0,
    var time: Long = 0,
    var giftBean: MsgGiftBean? = null,
    var roomInfo: RoomInfo? = null,
    var emojiBean: EmojiItemBean? = null,
    var collection: RedPacketBean? = null,
    var toUserInfo: UserInfo = UserInfo(),
    var fromUserInfo: UserInfo = UserInfo()
) {
    data class RoomInfo(var roomId: String = "", var roomName: String = "")
}
