/*
 * Shows a non-cancelable dialog with a password field and two buttons, passing the typed text, or
 * a cancel, to the listener along with the dialog, since neither button dismisses it here.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.elnoren.chatting.R

/**
 * Function: 密码对话框
 */
class PasswordDialog(private val context: Context, private val callback: PasswordDialogListener) : Dialog(context, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_chat_password)
        // Back key and outside taps do nothing, so the buttons are the only way out.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Read at click time, so an empty field gives an empty string.
            val password = findViewById<EditText>(R.id.chat_password_et).text.toString()
            callback.onConfirm(this, password)
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener { callback.onCancel(this) }
    }

    interface PasswordDialogListener {
        fun onConfirm(dialog: PasswordDialog, password: String)
        fun onCancel(dialog: PasswordDialog)
    }
}
