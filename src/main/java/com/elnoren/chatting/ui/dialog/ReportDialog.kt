/*
 * Shows a report menu through setMenu. reportType 1 titles it for a user; any other value titles
 * it for a room.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.elnoren.chatting.R

/**
 * 举报：选择举报类型（1 色情低俗，2 政治敏感，3 广告骚扰，4 其他）
 */
class ReportDialog(context: Context, private val reportType: Int, private val listener: ReportListener) :
    Dialog(context, R.style.common_dialog) {

    interface ReportListener {
        fun onCancel(dialog: ReportDialog)
        fun onSubmit(dialog: ReportDialog, type: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (reportType == 1) "举报用户" else "举报房间")
        // Type numbers are the position plus one, so the third item submits 3. The items do not
        // dismiss the dialog; the listener receives the dialog and can do that.
        val items = listOf("色情低俗", "政治敏感", "广告骚扰", "其他").mapIndexed { i, text ->
            text to { listener.onSubmit(this, i + 1) }
        }
        setMenu(items + ("取消" to { listener.onCancel(this) }))
    }
}
