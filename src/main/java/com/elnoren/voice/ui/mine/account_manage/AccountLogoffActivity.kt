/*
 * Reuses the verification form to unbind WeChat (type 1), unbind QQ (type 2) or delete the account
 * (3, the default). The phone field is filled with the signed-in user's number and locked, so only
 * the code is entered.
 */
package com.elnoren.voice.ui.mine.account_manage

import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.event.LoginEvent
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.net.AppNetService
import org.greenrobot.eventbus.EventBus

/**
 * 手机验证后 type 1 解除微信授权、2 解除 QQ 授权（结果 RESULT_OK），3 注销账号
 */
@Route(path = "/mine/accountLogoff")
class AccountLogoffActivity : VerifyCodeActivity() {

    /**
     * lazy defers reading the extra until first use, when the intent is available.
     */
    private val type by lazy { intent.getIntExtra("type", 3) }

    override fun initData() {
        super.initData()
        tipTv.text = when (type) {
            1 -> "解除微信授权"
            2 -> "解除QQ授权"
            else -> "注销账号后该账号的所有数据将被删除"
        }
        phoneEdit.setText(AppConfig.localUser?.mobile)
        phoneEdit.isEnabled = false
    }

    override fun confirm(phone: String, code: String) {
        // Only type 3 deletes the account; every other type goes to removeWarrant as its string
        // form.
        if (type == 3) {
            AppNetService.getInstance(this).removeAccountMobile(phone, code, callback<BaseBean> {
                ToastUtil.showTipToast(this, "账号注销成功")
                // Posts LoginEvent(false) so EventBus subscribers can react to the session ending.
                EventBus.getDefault().post(LoginEvent(false))
                finish()
            })
        } else {
            AppNetService.getInstance(this).removeWarrant(type.toString(), phone, code, callback<BaseBean> {
                // The cached user's authorization is set to 0 and RESULT_OK is returned, so the
                // caller can tell the unbinding succeeded.
                AppConfig.localUser = AppConfig.localUser?.apply { authorization = 0 }
                setResult(RESULT_OK)
                finish()
            })
        }
    }
}
