/*
 * Runs two rounds of the same form. The first verifies the current number and stores the sign the
 * server returns; the second sends the new number with that sign. Whether mobileSign is empty is
 * what selects the round, so a failed first round can simply be retried.
 */
package com.elnoren.voice.ui.mine.account_manage

import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.net.AppNetService

/**
 * 更换手机号：先验证原手机号（得到 mobile_sign），再绑定新手机号
 */
@Route(path = "/mine/phoneChange")
class PhoneChangeActivity : VerifyCodeActivity() {

    private var mobileSign = ""

    override fun initData() {
        super.initData()
        tipTv.text = "验证原手机号"
        phoneEdit.setText(AppConfig.localUser?.mobile)
        phoneEdit.isEnabled = false
    }

    override fun confirm(phone: String, code: String) {
        if (mobileSign.isEmpty()) {
            AppNetService.getInstance(this).mobileVerify(code, callback<String> {
                mobileSign = it
                tipTv.text = "请输入新手机号"
                // Clearing and unlocking the phone field and resetting the countdown lets a code
                // be requested at once for the new number.
                phoneEdit.setText("")
                phoneEdit.isEnabled = true
                resetCode()
            })
        } else {
            AppNetService.getInstance(this).mobileChange(phone, code, mobileSign, callback<Any> {
                // The cached user takes the new number only after the change request succeeds.
                AppConfig.localUser = AppConfig.localUser?.apply { mobile = phone }
                ToastUtil.showTipToast(this, "更换成功")
                finish()
            })
        }
    }
}
