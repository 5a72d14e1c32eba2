/*
 * Base for screens that need a phone number and an SMS code. initData binds the views and
 * handlers, so subclasses must call super.initData() before using tipTv or phoneEdit, which are
 * lateinit fields assigned there. Sending a code starts a 60-second countdown that blocks
 * resending, and confirm receives the inputs once both are non-empty.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.net.AppNetService

/**
 * 手机号 + 验证码页面（绑定手机、更换手机、解除授权/注销账号）：获取验证码后 60 秒可重发，确定时交给 [confirm]
 */
abstract class VerifyCodeActivity : BaseActivity() {

    protected lateinit var tipTv: TextView
    protected lateinit var phoneEdit: EditText
    protected lateinit var codeEdit: EditText
    private lateinit var sendCodeTv: TextView

    /**
     * Ticks once a second for 60 seconds; for example, with 45,300 ms left the label reads
     * 45s后重新发送.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            sendCodeTv.text = "${millisUntilFinished / 1000}s后重新发送"
            // Disabling on every tick keeps the button off for the whole countdown.
            sendCodeTv.isEnabled = false
        }

        override fun onFinish() {
            sendCodeTv.text = "获取验证码"
            sendCodeTv.isEnabled = true
        }
    }

    override fun getLayoutId() = R.layout.user_activity_verify_code

    override fun initData() {
        tipTv = findViewById(R.id.tv_tip)
        phoneEdit = findViewById(R.id.et_phone)
        codeEdit = findViewById(R.id.et_code)
        sendCodeTv = findViewById(R.id.tv_send_code)
        sendCodeTv.setOnClickListener { sendCode(phoneEdit.text.toString()) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Inputs are not trimmed; only emptiness is checked before confirm.
            val phone = phoneEdit.text.toString()
            val code = codeEdit.text.toString()
            when {
                phone.isEmpty() -> ToastUtil.showTipToast(this, "请输入手机号")
                code.isEmpty() -> ToastUtil.showTipToast(this, "请输入验证码")
                else -> confirm(phone, code)
            }
        }
    }

    abstract fun confirm(phone: String, code: String)

    private fun sendCode(phone: String) {
        if (phone.isEmpty()) {
            ToastUtil.showTipToast(this, "请输入手机号")
            return
        }
        AppNetService.getInstance(this).getCode(phone, CODE_TYPE, callback<BaseBean> {
            ToastUtil.showTipToast(this, "验证码发送成功")
            // The countdown starts only after the server accepts the request, so a failed send
            // leaves the button usable.
            countDownTimer.start()
        })
    }

    /** 换一个手机号重新验证：清空验证码，可立即重新获取 */
    protected fun resetCode() {
        countDownTimer.cancel()
        // CountDownTimer.cancel does not call onFinish, so it is called directly to restore the
        // label and re-enable the button.
        countDownTimer.onFinish()
        codeEdit.setText("")
    }

    /** 成功时执行 [success]，失败提示服务端的信息 */
    protected fun <T> callback(success: (T) -> Unit) = object : Callback<T>() {
        override fun isAlive() = isCreated

        // Success hands the parsed bean to the lambda; failure only shows the server message and
        // leaves the screen as it is.
        override fun onSuccess(code: Int, bean: T, extra: Int) = success(bean)

        override fun onError(msg: String, throwable: Throwable, code: Int) {
            ToastUtil.showNoticeToast(this@VerifyCodeActivity, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from touching views of a destroyed activity.
        countDownTimer.cancel()
    }

    companion object {
        // 2：手机验证（绑定、更换、解除授权、注销）
        const val CODE_TYPE = 2
    }
}
