/*
 * A send callback that, on success, stores the delivered TIMMessage onto the C2CMsgBean it was
 * built with.
 */
package com.elnoren.chatting.ui.room

import com.elnoren.common.bean.event.C2CMsgBean
import com.elnoren.common.core.im.MsgSendCallback
import com.tencent.imsdk.TIMMessage

class C2CMessageCallback(private val bean: C2CMsgBean) : MsgSendCallback {
    override fun onSuccess(msg: TIMMessage) {
        bean.timMessage = msg
    }

    override fun onFailure(code: Int, desc: String) {

    }

}
