package com.elnoren.chatting.ui.room

import android.view.View
import com.elnoren.common.core.dialog.CommonDialog

class DialogDismissClick3(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
