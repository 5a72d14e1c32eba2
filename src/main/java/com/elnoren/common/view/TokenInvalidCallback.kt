/*
 * Gives LoadSir the shared token-invalid layout to show for a registered page.
 */
package com.elnoren.common.view

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 登录失效页面
 */
class TokenInvalidCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_token_invalid_view
    }
}
