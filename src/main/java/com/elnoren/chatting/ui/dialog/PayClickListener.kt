/*
 * Click listener that opens the /app/pay route through ARouter, whatever view was clicked.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal object PayClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/app/pay").navigation()
    }
}
