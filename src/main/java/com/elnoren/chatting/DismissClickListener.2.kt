package com.elnoren.chatting

import android.view.View
import com.elnoren.common.core.dialog.CommonDialog

internal class DismissClickListener(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
