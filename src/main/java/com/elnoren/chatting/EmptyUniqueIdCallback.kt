/*
 * Callback for a unique-id request that does nothing on success. Only a failure is shown, as a
 * toast on ChatManager's shared context.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class EmptyUniqueIdCallback : Callback<UniqueIdBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(ChatManager.context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: UniqueIdBean, flag: Int) {
        handleUniqueId(code, data, flag)
    }

    /**
     * Ignores code, data and flag, so the returned id is dropped.
     */
    fun handleUniqueId(code: Int, data: UniqueIdBean, flag: Int) {}
}
