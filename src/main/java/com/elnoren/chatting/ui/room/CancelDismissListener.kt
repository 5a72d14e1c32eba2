/*
 * Closes the dialog it was built with when any view it listens to is clicked.
 */
package com.elnoren.chatting.ui.room

import android.view.View
import com.elnoren.common.core.dialog.CommonDialog

//关闭弹窗
class CancelDismissListener(val dialog: CommonDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
