/*
 * Callback for a live-finish request that does nothing on success. Only a failure is shown, as a
 * toast on ChatManager's shared context instead of one passed in.
 */
package com.elnoren.chatting

import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class EmptyLiveFinishCallback : Callback<LiveFinishBean>() {
    override fun onError(msg: String, throwable: Throwable, code: Int) {
        ToastUtil.showNoticeToast(ChatManager.context, msg)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onSuccess(code: Int, data: LiveFinishBean, flag: Int) {
        handleLiveFinish(code, data, flag)
    }

    /**
     * Ignores code, data and flag, so a successful reply has no effect.
     */
    fun handleLiveFinish(code: Int, data: LiveFinishBean, flag: Int) {}
}
