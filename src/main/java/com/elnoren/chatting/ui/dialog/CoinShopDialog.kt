/*
 * Lets the user trade between a diamond balance and luck coins, both held on the GiftManager
 * singleton. The two tabs set selectedType, switch which underline is visible and which balance is
 * shown. The confirm button sends that type and the typed amount to exchangeCoin. Once the server
 * reports success, the local balances are changed by the same amount so the singleton stays in
 * step, and the dialog closes.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.elnoren.chatting.R
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.gift.GiftManager

class CoinShopDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    /**
     * 0 while the luck tab is selected, which spends diamonds for luck coins; 1 while the diamond
     * tab is selected, which spends luck coins for diamonds. It is sent unchanged as the exchange
     * type.
     */
    var selectedType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_exchage)
        initViews()
    }

    /**
     * The dialog always opens on the luck tab with type 0, showing the diamond balance because
     * diamonds are what type 0 spends.
     */
    fun initViews() {
        val lineLuck = findViewById<View>(R.id.line_luck)
        lineLuck.visibility = View.VISIBLE
        val lineDiamonds = findViewById<View>(R.id.line_diamonds)
        lineDiamonds.visibility = View.GONE
        selectedType = 0
        val tvMoney = findViewById<TextView>(R.id.tv_money)
        tvMoney.text = "钻石：${GiftManager.getInstance().balance}"
        // Each tab shows the balance of the currency it spends, so the diamond tab displays the
        // luck-coin count.
        findViewById<FrameLayout>(R.id.fl_diamonds).setOnClickListener {
            val lineLuck = findViewById<View>(R.id.line_luck)
            lineLuck.visibility = View.GONE
            val lineDiamonds = findViewById<View>(R.id.line_diamonds)
            lineDiamonds.visibility = View.VISIBLE
            selectedType = 1
            val tvMoney = findViewById<TextView>(R.id.tv_money)
            tvMoney.text = "幸运币：${GiftManager.getInstance().luckCount}"
        }

        findViewById<FrameLayout>(R.id.fl_luck).setOnClickListener {
            val lineLuck = findViewById<View>(R.id.line_luck)
            lineLuck.visibility = View.VISIBLE
            val lineDiamonds = findViewById<View>(R.id.line_diamonds)
            lineDiamonds.visibility = View.GONE
            selectedType = 0
            val tvMoney = findViewById<TextView>(R.id.tv_money)
            tvMoney.text = "钻石：${GiftManager.getInstance().balance}"
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // An empty amount sends no request. Any other text is passed on as typed, without
            // being parsed here.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_num).text.toString())) {
                return@setOnClickListener
            }
            exchangeCoin(selectedType,findViewById<EditText>(R.id.et_num).text.toString())
        }

        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            dismiss()
        }
    }
    fun exchangeCoin(type:Int,number:String){
        NetService.getInstance(context).exchangeLuckCoin(type,number, object :Callback<BaseBean>() {
            override fun onSuccess(code: Int, bean: BaseBean, flag: Int) {
                // Example: type 0 with "10" adds 10 luck coins and takes 10 diamonds; type 1 moves
                // 10 the other way. Balances change only on this success path.
                if (type == 0){
                    GiftManager.getInstance().luckCount += number.toInt()
                    GiftManager.getInstance().balance -= number.toInt()
                }else{
                    GiftManager.getInstance().luckCount -= number.toInt()
                    GiftManager.getInstance().balance += number.toInt()
                }
                ToastUtil.showMessageToast(context, "兑换成功")
                dismiss()
            }

            override fun onError(msg: String, e: Throwable, code: Int) {
                ToastUtil.showMessageToast(context, msg)
            }

            // The request is tied to the dialog being on screen, so this turns false once the
            // dialog is dismissed.
            override fun isAlive(): Boolean {
                return isShowing
            }
        })
    }
}
