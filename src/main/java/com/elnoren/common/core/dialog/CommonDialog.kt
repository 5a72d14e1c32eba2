/*
 * Builder-style dialog whose setters only store the title, message, button texts and listeners,
 * each returning this for chaining. onCreate runs when the dialog is first shown and applies the
 * stored values to the views. Values must therefore be set before show, because later setter calls
 * no longer reach the views.
 */
package com.elnoren.common.core.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elnoren.common.R

/**
 * 通用提示框：标题、内容、取消和确定按钮；按钮没有监听时点击即关闭
 */
class CommonDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    private var title = ""
    private var message = ""
    private var negativeText: String? = null
    private var positiveText: String? = null
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_common)
        findViewById<TextView>(R.id.common_dialog_title).apply {
            text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.common_dialog_message).text = message
        bindButton(findViewById(R.id.common_dialog_negative), negativeText, negativeListener)
        bindButton(findViewById(R.id.common_dialog_positive), positiveText, positiveListener)
    }

    private fun bindButton(button: TextView, text: String?, listener: View.OnClickListener?) {
        // Button texts start as null, so a button appears only if its setter was called. For
        // example, setting only the positive button leaves the negative one GONE.
        button.visibility = if (text == null) View.GONE else View.VISIBLE
        button.text = text
        // Without a listener, a click just dismisses the dialog. With a listener, that listener
        // replaces the dismiss, so it must close the dialog itself if it should close.
        button.setOnClickListener(listener ?: View.OnClickListener { dismiss() })
    }

    fun setTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): CommonDialog {
        this.message = message
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener?): CommonDialog {
        negativeText = text
        negativeListener = listener
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener?): CommonDialog {
        positiveText = text
        positiveListener = listener
        return this
    }

    fun setDialogCancelable(cancelable: Boolean): CommonDialog {
        // Delegates to Dialog.setCancelable, which governs cancelling with the back key, and
        // returns this so the call fits into the chain.
        setCancelable(cancelable)
        return this
    }
}
