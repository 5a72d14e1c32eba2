/*
 * Settings screen. It shows two QQ numbers from the intent extras as text, and each row opens
 * another screen, runs an update check or asks to confirm logout. It is registered with EventBus
 * from initData until onDestroy. A LoginEvent with loginStatus false that arrives while it is open
 * closes the screen through the same logout path as the button.
 */
package com.elnoren.voice.ui.mine.setting

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.bean.event.LoginEvent
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.util.NetworkState
import com.elnoren.voice.R
import com.elnoren.voice.ui.mine.about.AgreementActivity
import com.elnoren.voice.ui.mine.feedback.FeedbackActivity
import com.elnoren.voice.update.VersionChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置（extras customServiceQq、familyEntryQq）：账号与安全、意见反馈、检查更新、协议、客服 QQ、退出登录
 */
@Route(path = "/app/userSetting")
class UserSettingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.user_activity_setting

    override fun initData() {
        EventBus.getDefault().register(this)
        // A missing extra leaves the label with nothing after it.
        findViewById<TextView>(R.id.tv_service_qq).text = "客服QQ：" + (intent.getStringExtra("customServiceQq") ?: "")
        findViewById<TextView>(R.id.tv_family_qq).text = "家族入驻QQ：" + (intent.getStringExtra("familyEntryQq") ?: "")
        findViewById<TextView>(R.id.tv_account_setting).setOnClickListener {
            ARouter.getInstance().build("/app/accountSetting").navigation(this)
        }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            startActivity(FeedbackActivity.createIntent(this))
        }
        findViewById<TextView>(R.id.tv_version).setOnClickListener { VersionChecker.checkAppVersion(this, true) }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { AgreementActivity.start(this, 0) }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener { AgreementActivity.start(this, 4) }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val dialog = CommonDialog(this).setTitle("提示").setMessage("确定退出登录吗？")
            dialog.setNegativeButton("取消", null)
                .setPositiveButton("确定", View.OnClickListener {
                    dialog.dismiss()
                    logout()
                })
                .show()
        }
    }

    /**
     * Forces logout through NetworkState and closes this screen. Both the confirm button and the
     * event handler use it.
     */
    private fun logout() {
        NetworkState.forceLogout()
        finish()
    }

    /** 账号注销后（LoginEvent(false)）回到登录页 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // Only a logged-out event acts; a true loginStatus is ignored.
        if (!event.loginStatus) {
            logout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData. Without it the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
