package com.elnoren.chatting

import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class EmptyUniqueIdCallback : Callback() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(ChatRoomManager.context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: Any?, flag: Int) {
        handleUniqueId(code, data as UniqueIdBean, flag)
    }

    fun handleUniqueId(code: Int, data: UniqueIdBean, flag: Int) {}
}
