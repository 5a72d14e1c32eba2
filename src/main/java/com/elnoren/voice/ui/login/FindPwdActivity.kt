/*
 * First step of password recovery. It sends a verification code to an 11-character phone number,
 * then checks the phone and code with the server. On success it opens FindPwdStep2Activity with
 * the phone under "TAG_PHONE" and finishes itself. A 60-second countdown starts only after the
 * server confirms the send, keeping the send button unclickable until it ends; onDestroy cancels
 * it.
 */
package com.elnoren.voice.ui.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.ValidaBean
import com.elnoren.voice.net.AppNetService

/**
 * 找回密码第一步：手机号和验证码，验证通过后设置新密码
 */
class FindPwdActivity : BaseActivity() {

    private lateinit var countDownTimer: CountDownTimer

    override fun getLayoutId() = R.layout.login_activity_find_pwd

    override fun initData() {
        val phoneInput = findViewById<EditText>(R.id.et_phone_number)
        val codeInput = findViewById<EditText>(R.id.et_code)
        val sendButton = findViewById<TextView>(R.id.send_vcode_btn)
        // The label shows whole seconds by integer division, so 59400 ms left displays 59;
        // onFinish restores the label and clickability.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                sendButton.text = "(" + millisUntilFinished / 1000 + "s后重新发送)"
                sendButton.isClickable = false
            }

            override fun onFinish() {
                sendButton.text = "获取验证码"
                sendButton.isClickable = true
            }
        }
        sendButton.setOnClickListener {
            val phone = phoneInput.text.toString()
            // Only the length is checked, so any 11 characters pass this gate and the server
            // decides the rest.
            if (phone.length != 11) {
                ToastUtil.showNoticeToast(this, "请输入正确的手机号码")
                return@setOnClickListener
            }
            AppNetService.getInstance(this).getCode(phone, 2, object : Callback<BaseBean>() {
                override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                    ToastUtil.showTipToast(this@FindPwdActivity, "验证码发送成功")
                    countDownTimer.start()
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showNoticeToast(this@FindPwdActivity, msg)
                }

                override fun isAlive() = isCreated
            })
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            val phone = phoneInput.text.toString()
            val code = codeInput.text.toString()
            // Only emptiness is checked here; whether the code matches is left to verifyCode.
            if (phone.isEmpty() || code.isEmpty()) {
                ToastUtil.showNoticeToast(this, "手机号和验证码不可为空")
                return@setOnClickListener
            }
            AppNetService.getInstance(this).verifyCode(phone, code, object : Callback<ValidaBean>() {
                // Inside this callback, code is the response code parameter, which shadows the
                // entered code string of the click handler.
                override fun onSuccess(code: Int, bean: ValidaBean, extra: Int) {
                    startActivity(Intent(this@FindPwdActivity, FindPwdStep2Activity::class.java).putExtra("TAG_PHONE", phone))
                    finish()
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showNoticeToast(this@FindPwdActivity, msg)
                }

                override fun isAlive() = isCreated
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // countDownTimer is lateinit and assigned in initData, which must have run before this
        // cancel.
        countDownTimer.cancel()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FindPwdActivity::class.java))
        }
    }
}
