/*
 * Shows an agreement prompt with exit and confirm buttons. Each button dismisses the dialog first
 * and then notifies the listener set through setListener; with no listener, both buttons only
 * dismiss.
 */
package com.elnoren.voice.ui.login

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elnoren.voice.R

/**
 * 首次打开应用时的协议确认
 */
class LoginDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    interface LoginDialogListener {
        fun onExit()
        fun onConfirm()
    }

    private var listener: LoginDialogListener? = null

    init {
        setContentView(R.layout.login_dialog_login)
        // Not cancelable, so back presses and outside taps cannot close it without a choice.
        setCancelable(false)
        findViewById<View>(R.id.tv_exit).setOnClickListener {
            dismiss()
            listener?.onExit()
        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    /**
     * Returns this so setListener can be chained with show().
     */
    fun setListener(listener: LoginDialogListener): LoginDialog {
        this.listener = listener
        return this
    }
}
