/*
 * Wraps an ActionCallback so that, on either success or error, it first clears ChatManager's
 * inviting flag and dismisses the loading dialog, then passes the result on unchanged.
 */
package com.elnoren.chatting

import com.elnoren.common.core.dialog.LoadingDialog

class DismissingCallback internal constructor(
	private val loadingDialog: LoadingDialog,
	private val callback: ChatManager.ActionCallback
) : ChatManager.ActionCallback {
	override fun onSuccess() {
		ChatManager.setInviting(false)
		loadingDialog.dismiss()
		callback.onSuccess()
	}

	override fun onError(msg: String) {
		ChatManager.setInviting(false)
		loadingDialog.dismiss()
		callback.onError(msg)
	}
}
