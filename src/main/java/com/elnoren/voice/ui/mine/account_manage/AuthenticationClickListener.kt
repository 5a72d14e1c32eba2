package com.elnoren.voice.ui.mine.account_manage

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.util.DataHelper

internal object AuthenticationClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        when (DataHelper.getLocalUser()!!.identify_status) {
            0 -> ARouter.a().build("/app/identityAuthentication").navigation()
            1 -> ARouter.a().build("/app/examine").navigation()
            2 -> ARouter.a().build("/mine/authenticationDetail").navigation()
        }
    }
}
