/*
 * Builds the account-management screen, which shows whether the local user is linked to WeChat or
 * QQ and offers two deletion paths. initData reads AppConfig.localUser to label and enable the
 * matching third-party row, then wires the clicks. Deleting the whole account either routes
 * straight to the deletion screen or, for a linked user, re-authorizes with the SDK and sends the
 * returned ids to removeThirdAccount. Unlinking one row goes through verifyAndLogoff, and its
 * request code tells onActivityResult which row to reset.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.event.LoginEvent
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.share.callback.ShareLoginListener
import com.elnoren.share.sdk.ShareManager
import com.elnoren.voice.R
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.mine.pwd.PwdSettingActivity
import org.greenrobot.eventbus.EventBus

@Route(path = "/mine/accountManage")
class AccountManageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.user_activity_account_manage

    /**
     * Both rows start disabled, so a user with authorization 0, or any value other than 1 and 2,
     * ends with neither row tappable. localUser must be non-null here or the !! throws.
     */
    override fun initData() {
        val wechatLogoffLl = findViewById<LinearLayout>(R.id.wechat_logoff_layout)
        wechatLogoffLl.isEnabled = false

        val qqLogoffLl = findViewById<LinearLayout>(R.id.qq_logoff_layout)
        qqLogoffLl.isEnabled = false

        //authorization 0-未授权；1-微信授权；2-QQ授权
        if (AppConfig.localUser!!.authorization == 1) {
            val wechatAuthenticationTv =
                findViewById<TextView>(R.id.wechat_authorization_tv)
            wechatAuthenticationTv.text = "微信授权(已授权)"

            val wechatLogoffTv =
                findViewById<TextView>(R.id.wechat_logoff_tv)
            wechatLogoffTv.visibility = View.VISIBLE

            // Enabling the row is what lets its listener from bindClickListeners fire, since a
            // disabled view does not deliver tap clicks.
            wechatLogoffLl.isEnabled = true
        } else if (AppConfig.localUser!!.authorization == 2) {
            val qqAuthenticationTv =
                findViewById<TextView>(R.id.qq_authorization_tv)
            qqAuthenticationTv.text = "QQ授权(已授权)"

            val qqLogoffTv = findViewById<TextView>(R.id.qq_logoff_tv)
            qqLogoffTv.visibility = View.VISIBLE

            qqLogoffLl.isEnabled = true
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        val accountLogoffLl = findViewById<LinearLayout>(R.id.account_logoff_layout)
        // The authorization value is read at click time rather than cached from initData. Any
        // value outside 0, 1 and 2 makes this tap do nothing.
        accountLogoffLl.setOnClickListener {
            //authorization 0-未授权；1-微信授权；2-QQ授权
            when (AppConfig.localUser!!.authorization) {
                0 -> {
                    // Type 3 is the whole-account case with no third-party link. It is started
                    // without a request code, so onActivityResult gets nothing back from it.
                    ARouter.getInstance().build("/mine/accountLogoff")
                        .withInt("type", 3)
                        .navigation()
                }
                1 -> {
                    CommonDialog(this).setTitle("提示")
                        .setMessage("注销账号后系统将会删除该账号相关所有数据，包含但不限：用户授权信息(如网络权限，麦克风权限，录音权限，位置等信息)基本信息，用户等级，充值，消费数据，用户背包等，请谨慎操作，注销后若您使用该账号进行应用登录，则为全新注册账号不会继承现有数据。\n\n你确定要注销账号吗？")
                        .setDialogCancelable(false)
                        .setPositiveButton("确定", View.OnClickListener {
                            // Confirming re-runs WeChat authorization to get the openId and
                            // unionId that removeThirdAccount needs. Gender, nickname and face are
                            // ignored.
                            ShareManager.authWechat(
                                object : ShareLoginListener {
                                    override fun onLoginSuccess(
                                        openId: String,
                                        unionId: String,
                                        gender: String,
                                        nickName: String,
                                        face: String
                                    ) {
                                        removeThirdAccount(
                                            openId,
                                            unionId
                                        )
                                    }

                                    override fun onError(msg: String) {
                                        ToastUtil.showNoticeToast(this@AccountManageActivity, msg)
                                    }

                                    // Cancelling authorization sends no request and shows no
                                    // message.
                                    override fun onCancel() {
                                    }

                                })
                        })
                        .setNegativeButton("取消", null)
                        .show()
                }
                2 -> {
                    CommonDialog(this).setTitle("提示")
                        .setMessage("注销账号后系统将会删除该账号相关所有数据，包含但不限：用户授权信息(如网络权限，麦克风权限，录音权限，位置等信息)基本信息，用户等级，充值，消费数据，用户背包等，请谨慎操作，注销后若您使用该账号进行应用登录，则为全新注册账号不会继承现有数据。\n\n你确定要注销账号吗？")
                        .setDialogCancelable(false)
                        .setPositiveButton("确定", View.OnClickListener {
                            // Same flow as the WeChat branch, but the ids come from QQ
                            // authorization.
                            ShareManager.authQq(
                                object : ShareLoginListener {
                                    override fun onLoginSuccess(
                                        openId: String,
                                        unionId: String,
                                        gender: String,
                                        nickName: String,
                                        face: String
                                    ) {
                                        removeThirdAccount(
                                            openId,
                                            unionId
                                        )
                                    }

                                    override fun onError(msg: String) {
                                        ToastUtil.showNoticeToast(this@AccountManageActivity, msg)
                                    }

                                    override fun onCancel() {
                                    }
                                })
                        })
                        .setNegativeButton("取消", null)
                        .show()
                }
            }
        }

        // These taps only arrive when initData enabled the row. Type 1 maps to WeChat and type 2
        // to QQ, matching the authorization codes.
        findViewById<LinearLayout>(R.id.wechat_logoff_layout).setOnClickListener {
            verifyAndLogoff(1)
        }

        findViewById<LinearLayout>(R.id.qq_logoff_layout).setOnClickListener {
            verifyAndLogoff(2)
        }
    }

    /**
     * Checks preconditions in order: a bound phone first, then a set password. Only when both hold
     * does it open the deletion screen for a result. Example: type 2, with mobile set and is_pwd
     * 1, starts that screen with request code 10002.
     */
    private fun verifyAndLogoff(type: Int) {
        val phone = AppConfig.localUser!!.mobile
        // mobile is treated as a non-null String, so only an empty value counts as unbound.
        if (phone.isEmpty()) {
            // In these prompts the navigating action is attached as the negative button and the
            // do-nothing action as the positive one.
            CommonDialog(this@AccountManageActivity).setTitle("提示")
                .setMessage("为确保账号安全，该操作需进行手机验证，请先绑定手机号码")
                .setNegativeButton("确定", View.OnClickListener {
                    ARouter.getInstance().build("/mine/phoneBind")
                        .navigation(this@AccountManageActivity)
                })
                .setPositiveButton("取消", null)
                .show()
        } else {
            // Only is_pwd equal to 0 counts as having no password; any other value passes.
            if (AppConfig.localUser!!.is_pwd == 0) {
                CommonDialog(this@AccountManageActivity).setTitle("提示")
                    .setMessage("请设置登录密码后，再进行该操作")
                    .setNegativeButton("确定", View.OnClickListener {
                        PwdSettingActivity.start(this@AccountManageActivity)
                    })
                    .setPositiveButton("取消", null)
                    .show()
            } else {
                // Any type other than 2 gets request code 10001, which onActivityResult treats as
                // the WeChat row.
                ARouter.getInstance().build("/mine/accountLogoff")
                    .withInt("type", type)
                    .navigation(
                        this@AccountManageActivity,
                        if (type == 2) 10002 else 10001
                    )
            }
        }
    }

    /**
     * Sends the third-party ids to the server. On success it shows a toast and posts
     * LoginEvent(false) on the default EventBus; on error it shows the returned message. No views
     * on this screen change here.
     */
    private fun removeThirdAccount(openid: String, unionid: String) {
        AppNetService.getInstance(this@AccountManageActivity)
            .removeAccountThird(
                openid, unionid, object : Callback<BaseBean>() {
                    override fun onSuccess(code: Int, bean: BaseBean, what: Int) {
                        ToastUtil.showTipToast(this@AccountManageActivity, "账号注销成功")
                        EventBus.getDefault()
                            .post(LoginEvent(false))
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        ToastUtil.showNoticeToast(this@AccountManageActivity, msg)
                    }

                    // Reports to the callback whether this activity is still in its created state.
                    override fun isAlive(): Boolean {
                        return this@AccountManageActivity.isCreated
                    }
                })
    }

    /**
     * Undoes what initData set for one row: the label, the logoff text visibility and the enabled
     * flag. A result other than RESULT_OK, or an unknown request code, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                10001 -> {
                    val wechatAuthenticationTv =
                        findViewById<TextView>(R.id.wechat_authorization_tv)
                    // Only views change; AppConfig.localUser.authorization is not updated here, so
                    // the whole-account click still follows the old value.
                    wechatAuthenticationTv.text = "微信授权(未授权)"

                    val wechatLogoffTv = findViewById<TextView>(R.id.wechat_logoff_tv)
                    wechatLogoffTv.visibility = View.GONE

                    val wechatLogoffLl = findViewById<LinearLayout>(R.id.wechat_logoff_layout)
                    wechatLogoffLl.isEnabled = false
                }
                10002 -> {
                    val qqAuthenticationTv =
                        findViewById<TextView>(R.id.qq_authorization_tv)
                    qqAuthenticationTv.text = "QQ授权(未授权)"

                    val qqLogoffTv = findViewById<TextView>(R.id.qq_logoff_tv)
                    qqLogoffTv.visibility = View.GONE

                    val qqLogoffLl = findViewById<LinearLayout>(R.id.qq_logoff_layout)
                    qqLogoffLl.isEnabled = false
                }
            }
        }
    }
}
