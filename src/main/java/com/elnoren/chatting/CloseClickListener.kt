/*
 * Dismisses the given CommonDialog whenever the view this listener is attached to is clicked.
 */
package com.elnoren.chatting

import android.view.View
import com.elnoren.common.core.dialog.CommonDialog

internal class CloseClickListener internal constructor(private val dialog: CommonDialog) :
	View.OnClickListener {
	override fun onClick(view: View?) {
		dialog.dismiss()
	}
}
