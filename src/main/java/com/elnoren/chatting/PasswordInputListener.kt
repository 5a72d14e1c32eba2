/*
 * Connects the room password dialog to ChatManager.joinRoom. Cancel reports an empty error to the
 * callback and closes the dialog. Confirm retries the join with the typed password.
 */
package com.elnoren.chatting

import android.content.Context
import android.text.TextUtils
import com.elnoren.chatting.ChatManager.ActionCallback
import com.elnoren.chatting.ui.dialog.PasswordDialog

/**
 * 密码输入监听
 */
class PasswordInputListener(
    private val callback: ActionCallback,
    private val context: Context,
    private val roomId: String
) : PasswordDialog.PasswordDialogListener {
    override fun onCancel(dialog: PasswordDialog) {
        callback.onError("")
        dialog.dismiss()
    }

    override fun onConfirm(dialog: PasswordDialog, content: String) {
        // Empty input leaves the dialog open and calls nothing, so the user can type again.
        if (TextUtils.isEmpty(content)) return
        ChatManager.joinRoom(context, roomId, content, callback = callback)
        dialog.dismiss()
    }
}
