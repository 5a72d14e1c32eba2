/*
 * Runs the login screen, which offers ID or number with a password, phone with an SMS code, WeChat
 * authorization and QQ authorization. Each button handler shows the loading dialog and passes a
 * login type to checkAgreementAndLogin. That method requires the agreement checkbox and then calls
 * doLogin. On success, onLoginSuccess stores the token, user and room in AppConfig, fetches the
 * profile, logs into IM, posts a LoginEvent, saves the local user and navigates to the main route
 * before finishing. The loadingShowing flag, kept in step with the dialog, blocks repeat taps, and
 * every failure path dismisses the dialog so the user can retry.
 */
package com.elnoren.voice.ui.login

import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.service.ChatServiceHelper
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.event.LoginEvent
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.core.dialog.LoadingDialog
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.AppInstallUtils
import com.elnoren.common.util.NetworkState
import com.elnoren.common.util.ThrottleUtils
import com.elnoren.common.util.ToastUtil
import com.elnoren.share.callback.ShareLoginListener
import com.elnoren.share.sdk.ShareManager
import com.elnoren.voice.R
import com.elnoren.voice.bean.LoginBean
import com.elnoren.voice.bean.MineBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.mine.about.AgreementActivity
import kotlinx.android.synthetic.main.login_activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity() {

    /**
     * False means password mode, which takes an ID or number; true means SMS-code mode.
     * phone_login_btn toggles it, and the login click handler reads it to pick the fields to
     * validate.
     */
    private var phoneLoginMode = false;
    /**
     * These codes go to the server as loginType and into saveAccount; they are compared by value
     * only.
     */
    val loginTypePhone = 1
    val loginTypeWx = 2
    val loginTypeQq = 3
    val loginTypePwd = 4

    private lateinit var loadingDialog: LoadingDialog
    /**
     * The dialog's show and dismiss listeners set this flag, so any dismissal, including a user
     * cancel, re-enables the buttons.
     */
    private var loadingShowing = false

    /**
     * Created in initData; onDestroy cancels it unconditionally, so it relies on initData having
     * run.
     */
    private lateinit var mCountDownTimer: CountDownTimer

    override fun initData() {
        loadingDialog = LoadingDialog(this)
        // The listeners are attached before the first show() so the flag never misses a
        // transition.
        loadingDialog.setOnShowListener { loadingShowing = true }
        loadingDialog.setOnDismissListener { loadingShowing = false }
        //登录
        if (phoneLoginMode) {
            phone_edit.hint = "请输入手机号码"
        } else {
            phone_edit.hint = "请输入ID号码或靓号"
        }
        login_btn.setOnClickListener {
            if (!loadingShowing) {
                // A non-cancelable dialog cannot be dismissed with back, so loadingShowing stays
                // true until the request ends.
                loadingDialog.setCancelable(false)
                if (phoneLoginMode) {
                    if (!TextUtils.isEmpty(phone_edit.text.toString()) &&
                            !TextUtils.isEmpty(vcode_edit.text.toString())) {
                        // When the throttle blocks, the tap is dropped silently, with no toast and
                        // no dialog.
                        if (!ThrottleUtils.isBlocked())
                        {
                            loadingDialog.show()
                            // Third-party fields are empty here; doLogin reads the phone, code and
                            // password straight from the edit texts.
                            checkAgreementAndLogin(loginTypePhone, "", "", "","","")
                        }
                    } else {
                        ToastUtil.showNoticeToast(this, "手机号和验证码不可为空")
                    }
                } else {
                    if (!TextUtils.isEmpty(phone_edit.text.toString()) &&
                            !TextUtils.isEmpty(pwd_edit.text.toString())) {
                        if (!ThrottleUtils.isBlocked()) {
                            loadingDialog.show()
                            checkAgreementAndLogin(loginTypePwd, "", "", "","","")
                        }
                    } else {
                        ToastUtil.showNoticeToast(this, "手机号和密码不可为空")
                    }
                }
            }

        }
        //发送验证码
        send_vcode_btn.setOnClickListener { requestVcode() }
        //验证码登录和密码登录切换
        phone_login_btn.setOnClickListener {
            // Switching only changes visibility, so text left in a hidden field is still read and
            // sent by doLogin.
            if (phoneLoginMode) {
                phoneLoginMode = false
                vcode_ll.visibility = View.GONE
                pwd_edit.visibility = View.VISIBLE
                tv_forget_pwd.visibility = View.VISIBLE
                phone_login_btn.setBackgroundResource(R.drawable.login_phone)
                phone_edit.hint = "请输入ID号码或靓号"
            } else {
                phoneLoginMode = true
                vcode_ll.visibility = View.VISIBLE
                pwd_edit.visibility = View.GONE
                tv_forget_pwd.visibility = View.GONE
                phone_login_btn.setBackgroundResource(R.drawable.login_pwd)
                phone_edit.hint = "请输入手机号码"
            }
        }

        //忘记密码
        tv_forget_pwd.setOnClickListener { FindPwdActivity.start(this) }

        //验证码计时
        mCountDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 58999 ms shows 58, and the label counts down from
                // 59.
                send_vcode_btn.text = "(" + millisUntilFinished / 1000 + "s后重新发送)"
                send_vcode_btn.setTextColor(Color.parseColor("#AAAAAA"))
                // Making the button unclickable blocks new code requests until onFinish restores
                // it.
                send_vcode_btn.isClickable = false
            }

            override fun onFinish() {
                send_vcode_btn.setTextColor(Color.parseColor("#3EC4FF"))
                send_vcode_btn.text = "获取验证码"
                send_vcode_btn.isClickable = true
            }
        }

        //用户协议
        agreement_content.setOnClickListener { AgreementActivity.start(this, 0) }
        //隐私协议
        agreement_conceal.setOnClickListener { AgreementActivity.start(this, 4) }
        //微信登录
        wx_login_btn.setOnClickListener {
            if (!loadingShowing) {
                //微信未安装
                if (!AppInstallUtils.isInstalled(this, "com.tencent.mm")) {
                    loadingDialog.dismissLoading()
                    ToastUtil.showNoticeToast(this, "您没有安装微信客户端")
                } else {
                    // Here the dialog is cancelable, so the user can dismiss it while
                    // authorization is pending.
                    loadingDialog.setCancelable(true)
                    loadingDialog.show()
                    ShareManager.authWechat(object : ShareLoginListener {
                        override fun onLoginSuccess(openId: String, unionId: String, gender: String,
                                               nickname: String, faceUrl: String) {
                            // The agreement checkbox is checked only after authorization returns,
                            // inside checkAgreementAndLogin.
                            checkAgreementAndLogin(loginTypeWx, openId, unionId,
                                    gender, nickname, faceUrl)
                        }

                        override fun onError(msg: String) {
                            loadingDialog.dismissLoading()
                            ToastUtil.showNoticeToast(this@LoginActivity, msg)
                        }

                        override fun onCancel() {
                            loadingDialog.dismissLoading()
                            ToastUtil.showNoticeToast(this@LoginActivity, "登录取消")
                        }
                    })
                }
            }
        }
        //QQ登录
        qq_login_btn.setOnClickListener {
            if (!loadingShowing) {
                loadingDialog.setCancelable(false)
                loadingDialog.show()
                ShareManager.authQq(object : ShareLoginListener {
                    override fun onLoginSuccess(openId: String, unionId: String, gender: String,
                                           nickname: String, faceUrl: String) {
                        checkAgreementAndLogin(loginTypeQq, openId, unionId,
                                gender, nickname, faceUrl)
                    }

                    override fun onError(msg: String) {
                        loadingDialog.dismissLoading()
                        ToastUtil.showNoticeToast(this@LoginActivity, msg)
                    }

                    override fun onCancel() {
                        loadingDialog.dismissLoading()
                        ToastUtil.showNoticeToast(this@LoginActivity, "登录取消了")
                    }

                })
            }
        }

        //首次打开app，进行二次确认，不同意的话退出应用，同意的话继续登录操作
        if (AppConfig.isFirstOpenApp) {
            LoginDialog(this)
                    .setListener(object : LoginDialog.LoginDialogListener {
                        override fun onExit() {
                            finish()
                        }

                        override fun onConfirm() {
                            AppConfig.isFirstOpenApp = false
                        }
                    })
                    .show()
        }
    }

    /**
     * Any entry not exactly 11 characters long, such as a 10-digit one, returns silently with no
     * request and no toast.
     */
    private fun requestVcode() {
        val phone = phone_edit.text.toString()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            return;
        }
        AppNetService.getInstance(this)
                .sendCode(1, phone, object : Callback<BaseBean>() {
                    override fun onSuccess(code: Int, bean: BaseBean, flag: Int) {
                        ToastUtil.showTipToast(this@LoginActivity, "验证码发送成功")
                        mCountDownTimer.start()
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        ToastUtil.showNoticeToast(this@LoginActivity, msg)
                    }

                    // Answers the Callback's liveness query with the activity's isCreated flag.
                    override fun isAlive(): Boolean {
                        return isCreated
                    }
                })
    }


    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    // 统计用户登录方式
    private fun saveAccount(loginType: Int, userId: String) {
        if (loginType == loginTypeWx) {
            CommonSdk.profileSignIn("WX", userId)
        } else if (loginType == loginTypeQq) {
            CommonSdk.profileSignIn("QQ", userId)
        } else if (loginType == loginTypePwd) {
            CommonSdk.profileSignIn("PWD", userId)
        } else {
            CommonSdk.profileSignIn("PHONE", userId)
        }
    }

    private fun checkAgreementAndLogin(loginType: Int, openId: String,
                                       unionId: String, gender: String,
                                       nickname: String, faceUrl: String) {
        // Reset first, so a true value left by an earlier third-party attempt does not carry over
        // into a phone or password login.
        AppConfig.isFromThird = false
        if (loginType == loginTypeQq || loginType == loginTypeWx) {
            AppConfig.isFromThird = true
        }
        // Dismissing here fires the dismiss listener, which clears loadingShowing so the user can
        // tick the box and tap again.
        if (!agreement_check.isChecked) {
            ToastUtil.showNoticeToast(this, "请先同意用户协议")
            loadingDialog.dismissLoading()
            return
        }
        doLogin(faceUrl, loginType, openId, unionId, gender, nickname)
    }

    /**
     * Every login type sends the same field set; only loginType and the third-party values differ
     * between calls.
     */
    private fun doLogin(faceUrl: String, loginType: Int, openId: String,
                        unionId: String, gender: String, nickname: String) {
        AppNetService.getInstance(this)
                .login(faceUrl, pwd_edit.text.toString(),
                        phone_edit.text.toString(),
                        vcode_edit.text.toString(),
                        loginType, openId, unionId, gender, nickname,
                        object : Callback<LoginBean>() {
                            override fun onSuccess(code: Int, loginBean: LoginBean, flag: Int) {
                                saveAccount(loginType, loginBean.user_id.toString())
                                // Only a value of exactly 1 marks a new user; any other value
                                // stores false.
                                if (loginBean.new == 1) {
                                    AppConfig.isNewUser = true
                                } else {
                                    AppConfig.isNewUser = false
                                }
                                onLoginSuccess(loginBean)
                            }

                            override fun onError(msg: String, throwable: Throwable, code: Int) {
                                ToastUtil.showNoticeToast(this@LoginActivity, msg)
                                resetLoginButton()
                            }

                            override fun isAlive(): Boolean {
                                return isCreated
                            }

                        })
    }

    private fun onLoginSuccess(loginBean: LoginBean) {
        // These AppConfig values are set before the profile and IM steps; both failure paths below
        // call clearLoginState after them.
        AppConfig.loginToken = loginBean.token
        AppConfig.userId = loginBean.user_id
        AppConfig.roomId = loginBean.room_id

        AppNetService.getInstance(this)
                .getMineInfo(packageName, object : Callback<MineBean>() {
                    override fun onSuccess(code: Int, mineBean: MineBean, flag: Int) {
                        // IM login runs only after the profile arrives, and the event, the toast
                        // and saveLocalUser all wait for the IM login to succeed.
                        NetworkState.loginIm(loginBean.user_id, loginBean.sig,
                                object : NetworkState.ImLoginCallback {
                                    override fun onSuccess() {
                                        EventBus.getDefault().post(LoginEvent(true))
                                        ToastUtil.showTipToast(this@LoginActivity, "登录成功")
                                        EventCenter.reset()
                                        NetworkState.saveLocalUser(loginBean.user_id, loginBean.token,
                                                loginBean.sig, mineBean)
                                        ARouter.getInstance()
                                                .build("/main/main")
                                                .withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                                                .navigation(this@LoginActivity, object : NavCallback() {
                                                    // finish() runs only on arrival, so if navigation
                                                    // never arrives the activity and its dialog stay up.
                                                    override fun onArrival(postcard: Postcard) {
                                                        showLoginSuccess()
                                                        finish()
                                                    }
                                                })
                                    }

                                    // Clears the login state just written by onLoginSuccess, then
                                    // restores the button the same way as other failures.
                                    override fun onError(msg: String) {
                                        NetworkState.clearLoginState()
                                        ToastUtil.showNoticeToast(this@LoginActivity, msg)
                                        resetLoginButton()
                                    }

                                })
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        NetworkState.clearLoginState()
                        ToastUtil.showNoticeToast(this@LoginActivity, msg)
                        resetLoginButton()
                    }

                    override fun isAlive(): Boolean {
                        return isCreated
                    }

                })
    }

    private fun showLoginSuccess() {
        loadingDialog.dismissLoading()
        login_btn.text = "登录成功"
    }

    /**
     * Shared by every failure after the request is sent; it dismisses the dialog, which clears
     * loadingShowing, and resets the button text.
     */
    private fun resetLoginButton() {
        loadingDialog.dismissLoading()
        login_btn.text = "登录"
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer.cancel()
        // If any part of the login state is missing, such as leaving before IM login or a null
        // localUser, the chat service's foreground notification is removed; the safe call skips
        // this when obtainService returns null.
        if (TextUtils.isEmpty(AppConfig.loginToken) ||
                AppConfig.userId == 0 ||
                TextUtils.isEmpty(AppConfig.timSign) ||
                AppConfig.localUser == null) {
            ChatServiceHelper.obtainService(this.application, false, false)?.stopForeground(true)
        }
    }
}
