/*
 * Offers a choice between two room kinds inside a BaseDialog: each choice button notifies the
 * optional Listener and then dismisses, and the close icon only dismisses.
 */
package com.elnoren.voice.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.voice.R

class CreateRoomDialog : BaseDialog() {

    private var listener: Listener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_create_room
    }

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_create_radio).setOnClickListener {
            // The safe call means the dialog still dismisses when no listener is set, and the tap
            // is then dropped.
            listener?.onRadioClick()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_create_party).setOnClickListener {
            listener?.onPartyClick()
            dismiss()
        }
    }

    interface Listener {
        fun onRadioClick()
        fun onPartyClick()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

}
