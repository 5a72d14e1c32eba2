/*
 * Implementations receive the sent TIMMessage on success, or an error code and description.
 */
package com.elnoren.common.core.im

import com.tencent.imsdk.TIMMessage

/**
 * 单聊消息发送结果
 */
interface MsgSendCallback {
    fun onSuccess(msg: TIMMessage)
    fun onFailure(code: Int, desc: String)
}
