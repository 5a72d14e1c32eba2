/*
 * Recharge screen reached at route /app/pay. It lists purchasable goods in a three-column grid,
 * remembers one selection by index, and places an order through the WeChat or the Alipay request
 * depending on the radios. refresh() reloads the diamond balance and pay history; it runs on every
 * resume and after each accepted order. TextAdapter is a small adapter shared with the wallet
 * screen; it reads its data through lambdas rather than holding a copy.
 */
package com.elnoren.voice.ui.mine.balance

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.bean.DiamondsBean
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.GoodsBean
import com.elnoren.voice.bean.PayHistroyBean
import com.elnoren.voice.net.AppNetService
import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * 充值：钻石余额，充值商品，支付宝/微信下单，钻石明细
 */
@Route(path = "/app/pay")
class RechargeActivity : BaseActivity() {

    private var goods: List<GoodsBean> = emptyList()
    private var history: List<PayHistroyBean> = emptyList()
    // Index into goods of the chosen item. It is -1 until the user taps a cell, and pay() refuses
    // while it is negative.
    private var selected = -1

    override fun getLayoutId(): Int = R.layout.activity_recharge

    override fun initData() {
        rv_goods.layoutManager = GridLayoutManager(this, 3)
        rv_goods.adapter = TextAdapter({ goods.size }) { view, i ->
            view.text = "${goods[i].trade_name}\n¥${goods[i].pay_money}"
            // The selection is drawn through isSelected. A tap stores the index and redraws the
            // whole grid, so the old cell clears and the new one highlights; for example, tapping
            // cell 2 after cell 0 rebinds both.
            view.isSelected = i == selected
            view.setOnClickListener {
                selected = i
                rv_goods.adapter?.notifyDataSetChanged()
            }
        }
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.adapter = TextAdapter({ history.size }) { view, i ->
            view.text = "${history[i].create_time}  ${history[i].note}  ${history[i].diamonds}"
        }
        // The two payment radios are kept exclusive by hand: each click unchecks the other and
        // checks itself.
        select_alipay.setOnClickListener {
            select_wechat.isChecked = false
            select_alipay.isChecked = true
        }
        select_wechat.setOnClickListener {
            select_alipay.isChecked = false
            select_wechat.isChecked = true
        }
        tv_pay.setOnClickListener { pay() }
        // Goods load once per creation, and only this request toasts on failure.
        AppNetService.getInstance(this).getGoodsList(object : Callback<List<GoodsBean>>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: List<GoodsBean>, extra: Int) {
                goods = bean
                rv_goods.adapter?.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessageToast(this@RechargeActivity, msg)
            }
        })
    }

    // Refreshing on every resume picks up a balance that changed while the user was away, for
    // example in the pay app.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        val service = AppNetService.getInstance(this)
        service.getDiamonds(object : Callback<DiamondsBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: DiamondsBean, extra: Int) {
                tv_balance.text = bean.balance.toString()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
        service.payHistory(1, object : Callback<List<PayHistroyBean>>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: List<PayHistroyBean>, extra: Int) {
                history = bean
                rv_history.adapter?.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
    }

    /** Places the order; the payment itself is the pay app's, so the balance changes only once the order is paid. */
    private fun pay() {
        if (selected < 0) {
            ToastUtil.showNoticeToast(this, "请选择充值金额")
            return
        }
        val item = goods[selected]
        val service = AppNetService.getInstance(this)
        // WeChat is used only if its radio is checked. In every other case, including neither
        // being checked, the order goes to Alipay.
        if (select_wechat.isChecked) {
            service.wechatPay("", item.price.toString(), item.pay_money, item.trade_name, ordered())
        } else {
            service.aliPay(item.price.toString(), item.pay_money, item.trade_name, ordered())
        }
    }

    // Success means only that the order was accepted. It toasts, sets RESULT_OK for the caller
    // (the wallet reloads on return anyway), and refreshes the balance and history here.
    private fun <T> ordered() = object : Callback<T>() {
        override fun isAlive(): Boolean = isCreated

        override fun onSuccess(code: Int, bean: T, extra: Int) {
            ToastUtil.showTipToast(this@RechargeActivity, "订单已提交")
            setResult(Activity.RESULT_OK)
            refresh()
        }

        override fun onError(msg: String, throwable: Throwable, code: Int) {
            ToastUtil.showMessageToast(this@RechargeActivity, msg)
        }
    }

    /** A list of one-line texts (item_exchange), bound by [bind]. */
    class TextAdapter(private val count: () -> Int, private val bind: (TextView, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holders are anonymous because binding works on itemView directly. The root of
         * item_exchange must be a TextView for the cast in onBindViewHolder to hold.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_exchange, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView as TextView, position)

        /**
         * The count is read on every layout pass, so it follows whatever list the owner holds at
         * that moment.
         */
        override fun getItemCount(): Int = count()
    }
}
