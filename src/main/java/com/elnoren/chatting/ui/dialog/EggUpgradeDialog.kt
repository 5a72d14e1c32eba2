/*
 * Shows an egg-upgrade notice that spans the full screen width and closes from its confirm button.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button

import com.elnoren.chatting.R

class EggUpgradeDialog(context: Context) : Dialog(context, R.style.common_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_eggs_upgrade)
        findViewById<Button>(R.id.sure_bt).setOnClickListener{
            // hide() keeps the dialog instead of dismissing it, so the same instance can be shown
            // again.
            hide()
        }
    }

    override fun show() {
        // The size is set after the window is shown. Clearing the decor view's padding lets
        // MATCH_PARENT reach the screen edges.
        super.show()
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = layoutParams
    }
}
