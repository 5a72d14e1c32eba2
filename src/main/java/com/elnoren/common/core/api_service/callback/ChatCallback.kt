/*
 * Listener with two outcomes: a string result or a cancellation.
 */
package com.elnoren.common.core.api_service.callback

interface ChatCallback {


    /**
     * [result] 返回结果
     */
    fun onResult(result :String)

    /**
     * 取消
     */
    fun onCancel()


}
