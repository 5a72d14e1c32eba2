/*
 * One sign-in list item whose itemType, one of the companion codes 1 to 6, picks its multi-item
 * view type. Gift starts as an empty Gift unless the second constructor sets it.
 */
package com.elnoren.voice.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 签到的bean
 */
class SignInBean(override val itemType: Int
): MultiItemEntity {
    var gift: SignatureBean.Gift? = SignatureBean.Gift()

    constructor(itemType: Int, gift: SignatureBean.Gift) : this(itemType) {
        this.gift = gift
    }

    companion object {
        //已签收
        const val RECEIVED = 1
        //漏签
        const val MISSED_SIGN = 2
        //签到
        const val SIGN_IN = 3

        //未签到
        const val NOT_SIGNED = 4
        //签到礼物
        const val SIGN_IN_BIG_GIFT = 5
        //未签到礼物
        const val NOT_SIGNED_BIG_GIFT = 6

    }


}
