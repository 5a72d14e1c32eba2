package com.elnoren.voice.ui.mine.account_manage

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.util.DataHelper

internal object PhoneBindClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (TextUtils.isEmpty(DataHelper.getLocalUser()!!.mobile)) {
            ARouter.a().build("/mine/phoneBind").navigation()
        } else {
            ARouter.a().build("/mine/phoneChange").navigation()
        }
    }
}
