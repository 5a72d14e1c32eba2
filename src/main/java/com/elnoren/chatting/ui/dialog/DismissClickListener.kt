/*
 * Click listener that dismisses the given CommonDialog on any click, whatever view was clicked.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import com.elnoren.common.core.dialog.CommonDialog

internal class DismissClickListener(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
