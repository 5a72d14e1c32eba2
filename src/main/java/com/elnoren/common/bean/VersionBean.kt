/*
 * Holds an Int code and status, zero by default, and two strings, empty by default.
 */
package com.elnoren.common.bean

data class VersionBean(
    var code: Int = 0,
    var content: String = "",
    var download_url: String = "",
    var status: Int = 0
)
