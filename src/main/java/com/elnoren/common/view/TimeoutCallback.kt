/*
 * A LoadSir state callback that shows the common_timeout_view layout when a page is switched to
 * this state.
 */
package com.elnoren.common.view

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 超时页面
 */
class TimeoutCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_timeout_view
    }
}
