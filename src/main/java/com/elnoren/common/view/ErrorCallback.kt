/*
 * Gives LoadSir the shared error-state layout to show for a registered page.
 */
package com.elnoren.common.view

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 异常页面
 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_error_view
    }
}
