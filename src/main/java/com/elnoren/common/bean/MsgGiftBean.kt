package com.elnoren.common.bean

/**
 * The gift carried by a GIFT / WINNING_MSG message. giftType 3 = reward (giftReward), 4 = chest (giftChest*).
 */
data class MsgGiftBean(
    var giftId: Int = 0,
    var giftNum: Int = 0,
    var giftUrl: String = "",
    var giftIcon: String = "",
    var giftPrice: Int = 0,
    var giftName: String = "",
    var giftType: Int = 0,
    var giftLucky: Int = 0,
    var giftReward: Int = 0,
    var giftChestUrl: String = "",
    var giftChestName: String = ""
)
