/*
 * Promotes a first recharge. Tapping the image opens the payment route through ARouter and closes
 * the dialog; the close button only dismisses it.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.R

class FirstChargeDialog(context: Context) : Dialog(context, R.style.common_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_first_charge)

        // 点击跳转充值页
        findViewById<ImageView>(R.id.first_charge_iv).setOnClickListener {
            // The route is opened by path alone, with no extras.
            ARouter.getInstance().build("/app/pay").navigation()
            dismiss()
        }
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }
}
