/*
 * Shows the account settings screen and hooks four of its text rows to singleton click listeners.
 * Each listener opens another screen through ARouter when its row is tapped.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.core.BaseActivity
import com.elnoren.voice.R

/**
 * ARouter registers the activity under this path, so other screens can open it by building the
 * same string.
 */
@Route(path = "/app/accountSetting")
class AccountSettingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_account_setting

    /**
     * findViewById only finds these rows once the layout from getLayoutId is on the activity. The
     * listeners are shared objects, so they keep no state tied to this activity.
     */
    override fun initData() {
        val authenticationTv = findViewById<TextView>(R.id.authentication_tv)
        authenticationTv.setOnClickListener(AuthenticationClickListener)

        val phoneBindTv = findViewById<TextView>(R.id.phone_bind_tv)
        phoneBindTv.setOnClickListener(PhoneBindClickListener)

        val pwdSettingTv = findViewById<TextView>(R.id.pwd_setting_tv)
        pwdSettingTv.setOnClickListener(PwdSettingClickListener)

        val logoutAccountTv = findViewById<TextView>(R.id.logout_account_tv)
        logoutAccountTv.setOnClickListener(LogoutAccountClickListener)
    }

}
