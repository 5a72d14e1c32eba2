package com.elnoren.voice.ui.mine.adolescent

import android.app.Dialog
import android.content.Context
import android.view.View
import com.elnoren.voice.R

/**
 * 青少年模式提示（每天最多一次）
 */
class AdolescentTipDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    init {
        setContentView(R.layout.dialog_adolescent_tip)
        findViewById<View>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
