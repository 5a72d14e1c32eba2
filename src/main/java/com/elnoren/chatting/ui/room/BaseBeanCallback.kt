package com.elnoren.chatting.ui.room

import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback

class BaseBeanCallback : Callback<Any?>() {
    fun onSuccessBean(act: Int, bean: BaseBean, identity: Int) {

    }

    override fun onSuccess(act: Int, obj: Any?, identity: Int) {
        onSuccessBean(act, obj as BaseBean, identity)
    }

    override fun isAlive(): Boolean {
        return true
    }

    override fun onError(msg: String, err: Throwable, identity: Int) {

    }

}
