/*
 * Two-method callback: onSuccess carries no data, and onError carries only a message string.
 */
package com.elnoren.common.core.api_service.callback

interface ApiCallback {
    fun onSuccess()
    fun onError(msg: String)
}
