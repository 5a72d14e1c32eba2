/*
 * Opens the account management screen on every tap, with no check of user state.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal object LogoutAccountClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        ARouter.getInstance().build("/mine/accountManage").navigation()
    }
}
