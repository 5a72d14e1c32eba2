/*
 * Dialog for buying hammers at a fixed unitPrice each. The quantity lives in the num_et field, the
 * plus and minus icons change it by ten, and price_tv shows quantity times unitPrice. All views
 * are wired once, from onCreate through initViews. Pressing buy sends the quantity to
 * NetService.buyHammer. On success the OnBuyListener gets the count and the dialog closes; on
 * error a toast shows the message and the dialog stays open.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elnoren.chatting.R
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

/**
 * 锤子购买
 */
class HammerBuyDialog(context: Context, private val unitPrice: Int, private val listener: OnBuyListener

) : Dialog(context, R.style.common_dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_hammer_buy)
        setCanceledOnTouchOutside(false)
        initViews()
    }

    private fun initViews() {
      // Places the cursor after the quantity text preset by the layout.
      findViewById<EditText>(R.id.num_et).setSelection(findViewById<EditText>(R.id.num_et).text.length)
        // The initial price comes from that preset quantity, e.g. 10 at a unitPrice of 5 shows 50.
        findViewById<TextView>(R.id.price_tv).text = "${findViewById<EditText>(R.id.num_et).text.toString().toInt()*unitPrice}" +""
        findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.add_iv).setOnClickListener {
           // Adds ten: an empty field becomes 10, and 30 becomes 40.
           val num =  findViewById<EditText>(R.id.num_et).run {   if (text.isEmpty()) {
                  10
                } else {
                  text.toString().toInt()+10
                } }
            findViewById<EditText>(R.id.num_et).setText(num.toString())
            findViewById<TextView>(R.id.price_tv).text =  "${findViewById<EditText>(R.id.num_et).text.toString().toInt()*unitPrice}" + ""

        }
        findViewById<ImageView>(R.id.sub_iv).setOnClickListener {
          val  num = findViewById<EditText>(R.id.num_et).run {
                // Subtracts ten but never goes below zero: 25 gives 15, while 10, 5 or an empty
                // field give 0.
                if (text.isEmpty() || text.toString().toInt() <= 10) {
                    0
                } else {
                    text.toString().toInt()-10
                }
            }
            findViewById<EditText>(R.id.num_et).setText(num.toString())
            findViewById<TextView>(R.id.price_tv).text =  "${findViewById<EditText>(R.id.num_et).text.toString().toInt()*unitPrice}" + ""

        }
        findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.buy_bt).setOnClickListener { v: View? ->
            val count = findViewById<EditText>(R.id.num_et).run {
                // An empty field buys a count of 0; otherwise the typed number is sent as it is.
                if (text.isEmpty()) {
                    0
                } else {
                    text.toString().toInt()
                }
            }
            buyHammer(count)
        }
        findViewById<EditText>(R.id.num_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the price in step with every edit, including the setText calls from the
                // plus and minus icons; clearing the field blanks the price rather than showing 0.
                if (TextUtils.isEmpty(s)) {
                     findViewById<TextView>(R.id.price_tv).text = ""
                } else {
                    findViewById<TextView>(R.id.price_tv).text =  "${findViewById<EditText>(R.id.num_et).text.toString().toInt()*unitPrice}" + ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })





    }

    private fun buyHammer(count: Int) {
        NetService.getInstance(context!!).buyHammer(
            count,
            object : Callback<BaseBean>() {
                // The listener receives the requested count, not a value from the response, before
                // the dialog closes.
                override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                    listener.onBuy(count)
                    dismiss()
                }

                override fun onError(msg: String, e: Throwable, code: Int) {
                    ToastUtil.showNoticeToast(context!!, msg)
                }

                // Liveness reported to the callback follows whether this dialog is still showing.
                override fun isAlive(): Boolean {
                    return isShowing
                }
            })
    }

    /**
     * 购买回调
     */
    interface OnBuyListener {
        /**
         * 购买
         */
        fun onBuy(count: Int)
    }

}
