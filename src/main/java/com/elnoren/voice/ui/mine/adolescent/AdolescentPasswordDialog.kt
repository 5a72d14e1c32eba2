/*
 * Blocks use of the app until the teen-mode password is entered. The dialog cannot be cancelled,
 * and both buttons send the typed password to the server: one verifies it, the other turns teen
 * mode off. Success in either case dismisses the dialog; failure shows the server message and
 * keeps it open.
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
 * 青少年模式下的限制时段：输入青少年模式密码后才能继续使用，或用密码关闭青少年模式
 */
class AdolescentPasswordDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    init {
        setContentView(R.layout.dialog_adolescent_password)
        setCancelable(false)
        val service = AppNetService.getInstance(context)
        // Bound function references let one submit method serve both requests, since they share
        // the (password, callback) shape.
        findViewById<View>(R.id.tv_confirm).setOnClickListener { submit(service::youngPwdVerify) }
        findViewById<View>(R.id.tv_close).setOnClickListener { submit(service::youngPwdClose) }
    }

    private fun submit(request: (String, Callback<BaseBean>) -> Unit) {
        request(findViewById<EditText>(R.id.et_pwd).text.toString(), object : Callback<BaseBean>() {
            // isAlive follows isShowing, so the callback counts as alive only while the dialog is
            // on screen.
            override fun isAlive() = isShowing

            override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                dismiss()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context, msg)
            }
        })
    }
}
