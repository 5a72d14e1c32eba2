/*
 * On click, shows a loading dialog that cannot be cancelled, asks ChatManager to invite the given
 * user in audio or non-audio mode, and closes the invite dialog. The invite's result clears the
 * inviting flag, hides the loading dialog and is passed to the caller's callback.
 */
package com.elnoren.chatting

import android.content.Context
import android.view.View
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.core.dialog.LoadingDialog

internal class InviteClickListener(
	private val context: Context,
	private val userId: String,
	private val isAudio: Boolean,
	private val callback: ChatManager.ActionCallback,
	private val dialog: CommonDialog
) : View.OnClickListener {
	override fun onClick(v: View?) {
		val loadingDialog = LoadingDialog(context)
		loadingDialog.show()
		loadingDialog.setCancelable(false)
		ChatManager.inviteUser(context, userId, "", isAudio, object : ChatManager.ActionCallback {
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
		})
		// Runs right after the invite is sent, without waiting for its result, so only the loading
		// dialog stays on screen until the callback fires.
		dialog.dismiss()
	}
}
