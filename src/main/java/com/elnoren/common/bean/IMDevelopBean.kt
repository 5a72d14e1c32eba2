/*
 * Mutable settings holder whose properties all default to empty string or zero, allowing
 * no-argument construction.
 */
package com.elnoren.common.bean

data class IMDevelopBean(
    var main: String = "",
    var imSdkAppId: Int = 0,
    var imAccountType: Int = 0,
    var imBigGroupID: String = "",
    var prefix: String = "",
    var headline_cost: String = "",
    var upload: String = "",
    var new_main: String = ""
)
