/*
 * Dialog that sets its loading layout at construction and ignores touches outside it.
 * dismissLoading dismisses only while the dialog is showing, so repeated calls are harmless.
 */
package com.elnoren.common.core.dialog

import android.app.Dialog
import android.content.Context
import com.elnoren.common.R

/**
 * 加载中对话框
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    init {
        setContentView(R.layout.common_dialog_loading)
        setCanceledOnTouchOutside(false)
    }

    fun dismissLoading() {
        if (isShowing) dismiss()
    }
}
