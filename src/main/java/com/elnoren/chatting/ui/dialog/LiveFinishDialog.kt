/*
 * Shows a summary once a live session ends. The bean is fixed at construction, and onCreate fills
 * the views once: duration, sent and received gift counts, gift price and the room icon. The
 * confirm button closes the dialog.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.common.util.ImageLoader

/**
 * 直播结束后弹出的提示
 */
class LiveFinishDialog(context: Context?, private var data: LiveFinishBean) : Dialog(context, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.chatting_dialog_live_finish)
        val liveTimeTv = findViewById<TextView>(R.id.duration_tv)
        liveTimeTv.text = data.time
        val sendGiftTv = findViewById<TextView>(R.id.send_num_tv)
        sendGiftTv.text = data.send_num
        val receiveGiftTv = findViewById<TextView>(R.id.receive_num_tv)
        receiveGiftTv.text = data.gift_num
        val giftPriceTv = findViewById<TextView>(R.id.gift_price_tv)
        giftPriceTv.text = data.gift_price
        val roomIcon = findViewById<ImageView>(R.id.room_icon_iv)
        // The icon is loaded with the application context, not the dialog's own context.
        ImageLoader.loadAvatar(context.applicationContext, data.icon, roomIcon)
        // Tapping confirm only dismisses the dialog and reports nothing back to the caller.
        findViewById<Button>(R.id.sure_bt).setOnClickListener {
            dismiss()
        }
    }
}
