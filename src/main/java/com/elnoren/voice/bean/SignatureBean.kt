/*
 * Sign-in state with offset, daily sign data, diamonds and gift, all defaulted so it can be built
 * empty; companion codes 0 to 2 give sign-in types.
 */
package com.elnoren.voice.bean

data class SignatureBean(
    var sign_offset: Int = 0,
    var signature_data: MutableList<Int> = mutableListOf(),
    var diamonds: Int = 0,
    var gift: Gift = Gift()
) {
    data class Gift(
        var name: String = "",
        var icon: String = ""
    )

    companion object {
        const val SIGN_IN_TYPE_NOT_SIGNED = 0
        const val SIGN_IN_TYPE_HAVE_SIGNED = 1
        const val SIGN_IN_TYPE_SIGN = 2
    }
}
