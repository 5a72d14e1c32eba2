/*
 * Wallet screen that shows earnings and diamond balance, trades earnings for diamonds, manages an
 * exchange password, binds a payout account and withdraws. load() fires four independent requests
 * that fill the text fields, the exchange options and the withdrawal records. Every write action
 * goes through askPwd for password entry where needed and through done() for its reply, which
 * toasts and calls load() again so the screen reflects the server. pwdSet, filled by the balance
 * reply, decides which password buttons show and whether exchange() asks for the password first.
 */
package com.elnoren.voice.ui.mine.balance

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.BalanceInfoBean
import com.elnoren.voice.bean.CashOutBean
import com.elnoren.voice.bean.CashOutRecordBean
import com.elnoren.voice.bean.ExchangeDiamondsBean
import com.elnoren.voice.dialog.CloseExchangePwdDialog
import com.elnoren.voice.dialog.CloseExchangeVerifyDialog
import com.elnoren.voice.net.AppNetService
import kotlinx.android.synthetic.main.activity_balance.*

/**
 * 钱包：收益和钻石余额，收益兑换钻石，兑换密码的设置、修改和关闭，收益提现到支付宝和提现记录
 */
class BalanceActivity : BaseActivity() {

    // Mirrors exchange_pwd == 1 from the last balance reply. It is false until that reply arrives,
    // so an exchange tapped earlier goes out with an empty password.
    private var pwdSet = false
    // Both lists are replaced whole by their replies and read by the adapters through count
    // lambdas, so reassigning and then notifying is enough to redraw.
    private var options: List<ExchangeDiamondsBean.ItemBean> = emptyList()
    private var records: List<CashOutRecordBean.ListBean> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_balance

    override fun initData() {
        rv_exchange.layoutManager = GridLayoutManager(this, 3)
        // The lambdas read options at bind time rather than holding a copy, so the adapter sees
        // each new list after notifyDataSetChanged. Each cell shows diamonds over earnings and
        // exchanges that option on tap.
        rv_exchange.adapter = RechargeActivity.TextAdapter({ options.size }) { view, i ->
            view.text = "${options[i].diamonds}钻\n${options[i].earnings}收益"
            view.setOnClickListener { exchange(options[i]) }
        }
        rv_cash_record.layoutManager = LinearLayoutManager(this)
        rv_cash_record.adapter = RechargeActivity.TextAdapter({ records.size }) { view, i ->
            view.text = "${records[i].create_time}  提现至${records[i].alipay_account}  -${records[i].money}"
        }
        tv_ali_bind.setOnClickListener {
            AppNetService.getInstance(this).bindAliAccount(et_ali_name.text.toString(), et_ali_account.text.toString(), done("绑定成功"))
        }
        tv_cash_out.setOnClickListener {
            // The amount goes as typed; on error done() toasts the server's message and nothing
            // reloads.
            AppNetService.getInstance(this).CashWithdrawal(AppConfig.loginToken, et_cash_money.text.toString(), done("提现成功"))
        }
        // Request code 201. onActivityResult reloads on any result, so the balances refresh after
        // returning from recharge whatever happened there.
        tv_recharge.setOnClickListener { ARouter.getInstance().build("/app/pay").navigation(this, 201) }
        tv_pwd_set.setOnClickListener { askPwd(false) { pwd -> AppNetService.getInstance(this).exchangePwdSet(pwd, done("设置成功")) } }
        tv_pwd_update.setOnClickListener {
            // Changing the password takes two dialogs in sequence: the current password first,
            // then the new one. Only the second dialog's confirm sends both.
            askPwd(true) { old -> askPwd(false) { pwd -> AppNetService.getInstance(this).exchangePwdUpdate(old, pwd, done("修改成功")) } }
        }
        tv_pwd_close.setOnClickListener { askPwd(true) { pwd -> AppNetService.getInstance(this).exchangePwdClose(pwd, done("已关闭兑换密码")) } }
        load()
    }

    // The four requests can finish in any order, and each touches only its own views and list, so
    // no ordering between them is needed. Only the balance request toasts on failure; the others
    // fail silently and leave the previous contents on screen.
    private fun load() {
        val service = AppNetService.getInstance(this)
        service.getBalanceInfo(AppConfig.loginToken, object : Callback<BalanceInfoBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: BalanceInfoBean, extra: Int) {
                tv_earnings.text = bean.earnings.toString()
                tv_diamonds.text = bean.diamonds.toString()
                // With a password set, the set button hides and the change and close buttons show;
                // otherwise the reverse. Close copies update's visibility, so those two always
                // move together.
                pwdSet = bean.exchange_pwd == 1
                tv_pwd_set.visibility = if (pwdSet) View.GONE else View.VISIBLE
                tv_pwd_update.visibility = if (pwdSet) View.VISIBLE else View.GONE
                tv_pwd_close.visibility = tv_pwd_update.visibility
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessageToast(this@BalanceActivity, msg)
            }
        })
        service.getIncomeInfo(AppConfig.loginToken, object : Callback<ExchangeDiamondsBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: ExchangeDiamondsBean, extra: Int) {
                options = bean.list
                rv_exchange.adapter?.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
        service.getCashOutInfo(AppConfig.loginToken, object : Callback<CashOutBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: CashOutBean, extra: Int) {
                et_cash_money.hint = "可提现${bean.earnings}"
                // An empty alipay_account counts as unbound, so the label says no account is bound
                // and the bind form is shown. A non-empty account hides the form.
                val bound = bean.alipay_account.isNotEmpty()
                tv_ali_account.text = if (bound) "支付宝：${bean.name} ${bean.alipay_account}" else "未绑定支付宝账号"
                ll_ali_bind.visibility = if (bound) View.GONE else View.VISIBLE
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
        service.getCashOutRecord(AppConfig.loginToken, 1, object : Callback<CashOutRecordBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: CashOutRecordBean, extra: Int) {
                records = bean.list
                rv_cash_record.adapter?.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
    }

    /** current: the password in force (exchange, change, close); else a new one (set, change). */
    private fun askPwd(current: Boolean, then: (String) -> Unit) {
        // The verify dialog collects the password already in force, and the set dialog collects a
        // new one. In both, cancel does nothing and confirm hands the typed text to then.
        if (current) {
            CloseExchangeVerifyDialog(this).setListener(object : CloseExchangeVerifyDialog.Listener {
                override fun onLeftClick() {}

                override fun onRightClick(pwd: String) = then(pwd)
            }).show()
        } else {
            CloseExchangePwdDialog(this).setListener(object : CloseExchangePwdDialog.Listener {
                override fun onLeftClick() {}

                override fun onRightClick(pwd: String) = then(pwd)
            }).show()
        }
    }

    // Shared reply handler for every write action. Success toasts tip and reloads everything,
    // since any of these actions can change balances, the bound account or the password state.
    // Failure toasts the server message. T is chosen by the call site, hence the explicit BaseBean
    // in exchange().
    private fun <T> done(tip: String) = object : Callback<T>() {
        override fun isAlive(): Boolean = isCreated

        override fun onSuccess(code: Int, bean: T, extra: Int) {
            ToastUtil.showTipToast(this@BalanceActivity, tip)
            load()
        }

        override fun onError(msg: String, throwable: Throwable, code: Int) {
            ToastUtil.showMessageToast(this@BalanceActivity, msg)
        }
    }

    private fun exchange(option: ExchangeDiamondsBean.ItemBean) {
        // With a password set, the exchange waits for the verify dialog; without one, the request
        // goes straight out with an empty password. The option id is sent as text, so id 3 goes as
        // "3".
        if (pwdSet) {
            askPwd(true) { pwd -> AppNetService.getInstance(this).exchangeDiamonds(pwd, option.id.toString(), done<BaseBean>("兑换成功")) }
        } else {
            AppNetService.getInstance(this).exchangeDiamonds("", option.id.toString(), done<BaseBean>("兑换成功"))
        }
    }

    // Reloads after any returning activity, not only request 201.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        load()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, BalanceActivity::class.java)
    }
}
