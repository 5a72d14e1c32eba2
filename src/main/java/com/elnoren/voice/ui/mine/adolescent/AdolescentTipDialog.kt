/*
 * A dialog that either closes on confirm or takes a four-digit password and sends it to the server
 * through youngPwdSet. It closes itself only after the server reports success. A failure leaves it
 * open and shows the server's message, so the user can try again.
 */
package com.elnoren.voice.ui.mine.adolescent

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.net.AppNetService

/**
 * 青少年模式提示（每天最多一次），可设置4位密码开启青少年模式
 */
class AdolescentTipDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    init {
        setContentView(R.layout.dialog_adolescent_tip)
        findViewById<View>(R.id.tv_confirm).setOnClickListener { dismiss() }
        val pwdInput = findViewById<EditText>(R.id.et_pwd)
        findViewById<View>(R.id.tv_open).setOnClickListener {
            val pwd = pwdInput.text.toString()
            // The whole input must be exactly four digits. For example, "1234" passes, while "123"
            // or "12a4" shows the notice and sends nothing.
            if (!pwd.matches(Regex("\\d{4}"))) {
                ToastUtil.showNoticeToast(context, "请设置4位数字密码")
                return@setOnClickListener
            }
            AppNetService.getInstance(context).youngPwdSet(pwd, object : Callback<BaseBean>() {
                // Liveness follows isShowing, so once the dialog is dismissed the callback no
                // longer reports it as alive.
                override fun isAlive() = isShowing

                override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                    ToastUtil.showNoticeToast(context, "青少年模式已开启")
                    dismiss()
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showNoticeToast(context, msg)
                }
            })
        }
    }
}
