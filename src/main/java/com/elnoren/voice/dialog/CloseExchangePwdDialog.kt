/*
 * Shows a cancelable dialog with a PayPwdEditText, styled once in onCreate and set to show its
 * text, plus a left and a right button that report to an optional Listener. The left button calls
 * onLeftClick, and the right button reads the field's current text and passes it to onRightClick;
 * each then dismisses the dialog.
 */
package com.elnoren.voice.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.elnoren.common.view.PayPwdEditText
import com.elnoren.voice.R

class CloseExchangePwdDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_close_exchage_pwd)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        findViewById<PayPwdEditText>(R.id.et_pwd).initStyle(
            R.drawable.common_bg_pwd,
            4,
            25f,
            R.color.white,
            R.color.text_color_55,
            16)

        findViewById<PayPwdEditText>(R.id.et_pwd).setShowPwd(true)

        findViewById<TextView>(R.id.tv_left).setOnClickListener {
           // With no listener set, neither button does anything or dismisses, so only back press
           // or an outside tap closes the dialog.
           listener?.let {
               it.onLeftClick()
               dismiss()
           }
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            listener?.let {
                // The text is read at tap time, so it holds whatever was typed up to that moment.
                val pwd = findViewById<PayPwdEditText>(R.id.et_pwd).pwdText
                it.onRightClick(pwd)
                dismiss()
            }
        }
    }

    /**
     * Returns this for chaining; calling it after show still works because clicks look up the
     * listener only when they happen.
     */
    fun setListener(onClickListener: Listener): CloseExchangePwdDialog {
        listener = onClickListener
        return this
    }

    interface Listener {
        fun onLeftClick()
        fun onRightClick(pwd: String)
    }

}
