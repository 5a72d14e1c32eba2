package com.elnoren.common.core.listener

/**
 * Describe : 状态监听
 */
interface StateListener {

    /**
     * [status] 状态值
     */
    fun isValid(status :String) :Boolean
}
