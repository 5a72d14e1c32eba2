/*
 * A LoadSir state callback that shows the common_net_error_view layout when a page is switched to
 * this state.
 */
package com.elnoren.common.view

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 网络异常页面
 */
class NetErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_net_error_view
    }
}
