/*
 * Passes the network callback's success result on to onSuccessBean as a BaseBean, and ignores
 * errors.
 */
package com.elnoren.chatting.ui.room

import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback

class BaseBeanCallback : Callback<Any?>() {
    fun onSuccessBean(code: Int, bean: BaseBean, extra: Int) {

    }

    override fun onSuccess(code: Int, bean: Any?, extra: Int) {
        // The cast throws unless bean is a non-null BaseBean.
        onSuccessBean(code, bean as BaseBean, extra)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onError(msg: String, throwable: Throwable, code: Int) {

    }

}
