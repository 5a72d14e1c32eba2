/*
 * Gives LoadSir the shared empty-state layout to show for a registered page.
 */
package com.elnoren.common.view

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 空页面
 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_empty_view
    }
}
