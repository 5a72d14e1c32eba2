/*
 * Copies params into a key-sorted map, adds token if it is absent and the current Unix time in
 * seconds, then MD5s the joined pairs into sign. For example, {b=2, a=1} is hashed as
 * "a=1&b=2&time=…&token=…".
 */
package com.elnoren.common.util

import java.util.TreeMap

/**
 * 请求参数签名：加上 token、time，sign = md5(按 key 排序的 k=v&k=v)
 */
object RequestSigner {

    @JvmStatic
    fun signParams(params: Map<String, String>): MutableMap<String, String> {
        val map = TreeMap<String, String>(params)
        if (!map.containsKey("token")) {
            map["token"] = AppConfig.loginToken
        }
        map["time"] = (System.currentTimeMillis() / 1000).toString()
        map["sign"] = CryptoUtil.md5(map.entries.joinToString("&") { it.key + "=" + it.value })
        return map
    }
}
