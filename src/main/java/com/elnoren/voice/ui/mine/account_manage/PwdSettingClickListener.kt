/*
 * Sends the user to phone binding when no mobile number is stored, and to password setting
 * otherwise.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.util.AppConfig

internal object PwdSettingClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // TextUtils.isEmpty is true for a null or zero-length mobile, so both cases go to
        // /mine/phoneBind. localUser itself must not be null.
        if (TextUtils.isEmpty(AppConfig.localUser!!.mobile)) {
            ARouter.getInstance().build("/mine/phoneBind").navigation()
        } else {
            ARouter.getInstance().build("/app/pwdSetting").navigation()
        }
    }
}
