/*
 * Binds a phone number to the account identified by the login token. The user types any number and
 * its code; on success the cached local user's mobile is updated, a toast confirms it and the
 * screen closes.
 */
package com.elnoren.voice.ui.mine.account_manage

import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.net.AppNetService

@Route(path = "/mine/phoneBind")
class PhoneBindActivity : VerifyCodeActivity() {

    override fun initData() {
        super.initData()
        tipTv.text = "为了您的账号安全，请绑定手机号"
    }

    override fun confirm(phone: String, code: String) {
        AppNetService.getInstance(this).bindPhone(AppConfig.loginToken, code, phone, callback<BaseBean> {
            AppConfig.localUser = AppConfig.localUser?.apply { mobile = phone }
            ToastUtil.showTipToast(this, "绑定成功")
            finish()
        })
    }
}
