package com.elnoren.common.net

/**
 * 服务器返回的数据结构
 */
data class Data<T>(val code: Int, val msg: String, val data: T)
