/*
 * Shows a full-screen gold-egg smashing dialog for the current chat room. Each show() resets to
 * the smash page and reloads hammers, balance and mode from eggIndex, and that response decides
 * whether a timed countdown, a ladder progress bar or neither is visible. Smash buttons only check
 * the local hammer count before passing the request to EggActionListener. smashEgg does the
 * network smash, posts public wins to the room and shows the results, then calls show() again to
 * reload the data. An exchange page takes the place of the smash page and spends the points
 * fetched by loadExchangeList; EventBus registration starts in onCreate and ends in dismiss along
 * with the countdown.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.chatting.bean.EggIndexBean
import com.elnoren.chatting.bean.ExchangeListBean
import com.elnoren.chatting.bean.WinningInfoBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.ExchangeAdapter
import com.elnoren.chatting.ui.adapter.MarginItemDecoration
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgGiftBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ToastUtil
import com.elnoren.gift.GiftManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat

/**
 * The stored context and getContext() are both used for toasts, dialogs and NetService calls;
 * listener receives every smash request and every icon tap.
 */
class GoldEggDialog(private val context: Context, private val listener: EggActionListener) :
    Dialog(context, R.style.common_dialog) {

    /**
     * Unit price from the last eggIndex load, passed to HammerBuyDialog; it stays 0 until the
     * first load returns.
     */
    private var hammerPrice = 0
    /**
     * Hammers owned according to the last eggIndex load; it gates the 1, 10 and 100 buttons and
     * changes only when the index is reloaded, never locally after a smash.
     */
    private var hammerCount = 0
    /**
     * Holds bean.common: 1 selects timed mode in loadEggIndex, and the value is forwarded
     * unchanged to listener.smash.
     */
    private var smashCost = 0
    /**
     * 1 makes wins public and broadcast to the room, 0 keeps them private; toggled by mi_iv and
     * passed with each smash.
     */
    private var publicWinning = 1

    /**
     * Points balance from the exchange list, lowered locally after each successful exchange; it is
     * 0 until the exchange page loads, so any gift with a positive price is refused before then.
     */
    private var integral = 0
    private lateinit var exchangeAdapter: ExchangeAdapter
    /**
     * Only one timer is kept: startCountDown cancels the previous one and dismiss cancels the
     * current one.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_gold_egg)
        // Pairs with the unregister in dismiss(), so dismissDialog receives CloseAllDialogBean
        // events while the dialog is open.
        EventBus.getDefault().register(this)
        bindViews()
    }

    private fun bindViews() {
        // The hint image appears only if AppConfig.isOpenEggs was set, and the flag is then
        // cleared, so the hint shows for a single dialog creation; tapping it hides it.
        findViewById<ImageView>(R.id.prompt_iv).visibility =
            if (AppConfig.isOpenEggs) View.VISIBLE else View.GONE
        AppConfig.isOpenEggs = false

        findViewById<ImageView>(R.id.buy_iv).setOnClickListener {
            // The purchase dialog gets the price cached by the last eggIndex load; after a
            // purchase the index is reloaded rather than adding the count locally.
            val dialog = HammerBuyDialog(getContext(), hammerPrice, object : HammerBuyDialog.OnBuyListener {
                override fun onBuy(count: Int) {
                    // 购买成功后刷新数据
                    loadEggIndex()
                }
            })
            dialog.show()
        }

        // 砸一次
        findViewById<Button>(R.id.smash_one_bt).setOnClickListener {
            // Each button needs as many hammers as it smashes: type 0 needs 1, type 1 needs 10 and
            // type 2 needs 100. With hammerCount 7, only the single smash goes through.
            if (hammerCount < 1) {
                ToastUtil.showMessageToast(getContext(), "锤子数量不足，请购买后继续")
            } else {
                listener.smash(0, publicWinning, smashCost)
            }
        }

        // 砸十次
        findViewById<Button>(R.id.smash_ten_bt).setOnClickListener {
            if (hammerCount < 10) {
                ToastUtil.showMessageToast(getContext(), "锤子数量不足，请购买后继续")
            } else {
                listener.smash(1, publicWinning, smashCost)
            }
        }

        // 砸一百次
        findViewById<Button>(R.id.smash_hundred_bt).setOnClickListener {
            if (hammerCount < 100) {
                ToastUtil.showMessageToast(getContext(), "锤子数量不足，请购买后继续")
            } else {
                listener.smash(2, publicWinning, smashCost)
            }
        }

        // 点击兑换按钮
        findViewById<ImageView>(R.id.exchange_iv).setOnClickListener {
            // The list is requested before the page swap, so the old points and goods stay visible
            // until the response arrives.
            loadExchangeList()
            findViewById<ConstraintLayout>(R.id.smash_eggs_layout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.exchange_layout).visibility = View.VISIBLE
        }

        // 点击返回图标
        findViewById<ImageView>(R.id.return_iv).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.exchange_layout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.smash_eggs_layout).visibility = View.VISIBLE
        }

        // 点击记录图标
        findViewById<ImageView>(R.id.record_iv).setOnClickListener { listener.onRecordClick() }

        // 点击奖池图标
        findViewById<ImageView>(R.id.prize_pool_iv).setOnClickListener { listener.onPrizePoolClick() }

        // 点击排行榜图标
        findViewById<ImageView>(R.id.rank_iv).setOnClickListener { listener.onRankClick() }

        // 点击规则图标
        findViewById<ImageView>(R.id.rule_iv).setOnClickListener { listener.onRuleClick() }

        // 点击秘图标
        findViewById<ImageView>(R.id.mi_iv).setOnClickListener {
            // Toggling changes only the flag and the icon; the new setting takes effect on the
            // next smash.
            if (publicWinning == 1) {
                publicWinning = 0
                ToastUtil.showToast(getContext(), "中奖信息将不对外提示")
                findViewById<ImageView>(R.id.mi_iv).setImageResource(R.drawable.chatting_room_icon_mi_y)
            } else {
                publicWinning = 1
                ToastUtil.showToast(getContext(), "中奖信息将对外提示")
                findViewById<ImageView>(R.id.mi_iv).setImageResource(R.drawable.chatting_room_icon_mi_n)
            }
        }

        // 充值
        findViewById<ImageView>(R.id.recharge_iv).setOnClickListener(PayClickListener)
        findViewById<ImageView>(R.id.prompt_iv).setOnClickListener {
            findViewById<ImageView>(R.id.prompt_iv).visibility = View.GONE
        }
        // 背景布局（点击关闭）
        findViewById<ConstraintLayout>(R.id.view_layout).setOnClickListener { dismiss() }
        // 内容布局（解决点击穿透）
        findViewById<ConstraintLayout>(R.id.content_layout).setOnClickListener(EmptyClickListener)

        // 配置礼物兑换列表
        findViewById<RecyclerView>(R.id.exchange_lv).layoutManager =
            LinearLayoutManager(getContext())
        // Adds a 10 dp gap between exchange items, converted to pixels for the device.
        findViewById<RecyclerView>(R.id.exchange_lv).addItemDecoration(MarginItemDecoration(DensityUtil.dp2px(getContext(), 10f)))
        exchangeAdapter = ExchangeAdapter(object : ExchangeAdapter.OnExchangeListener {
            override fun onExchange(id: String, price: Int) {
                // Checked against the cached points: with integral 300, a price of 500 is refused
                // and a price of 300 goes on to the confirmation.
                if (price > integral) {
                    ToastUtil.showMessageToast(context, "积分不足，兑换失败")
                } else {
                    val commonDialog = CommonDialog(context)
                    commonDialog.setTitle("提示")
                    commonDialog.setMessage("您确定要兑换该礼物吗？")
                    commonDialog.setNegativeButton("取消", DismissClickListener(commonDialog))
                    commonDialog.setPositiveButton("确定") {
                        // The confirm button starts the exchange and closes the prompt without
                        // waiting for the response.
                        exchangeGift(id, price)
                        commonDialog.dismiss()
                    }
                    commonDialog.show()
                }
            }
        })
        findViewById<RecyclerView>(R.id.exchange_lv).adapter = exchangeAdapter
    }

    override fun dismiss() {
        super.dismiss()
        // Stops EventBus delivery and the countdown so neither touches the dialog after it closes.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    /**
     * 获取砸蛋相关数据
     */
    fun loadEggIndex() {
        val roomId = ChatManager.roomId
        NetService.getInstance(context).eggIndex(roomId, object : Callback<EggIndexBean>() {
            override fun onSuccess(code: Int, bean: EggIndexBean, extra: Int) {
                // 锤子价格
                hammerPrice = bean.price
                // 锤子数量
                hammerCount = bean.hammer
                findViewById<TextView>(R.id.hammer_num_tv).text = "x${hammerCount}"
                // 钻石余额
                findViewById<TextView>(R.id.diamond_tv).text = "钻石余额：${bean.balance}"
                // The balance is also stored on GiftManager's shared instance.
                GiftManager.getInstance().balance = bean.balance

                // 是否开启兑换功能
                findViewById<ImageView>(R.id.exchange_iv).visibility =
                    if (bean.exchange == 1) View.VISIBLE else View.GONE

                smashCost = bean.common
                // 是否开启限时砸蛋
                if (smashCost == 1) {
                    findViewById<ProgressBar>(R.id.level_progress).visibility = View.GONE
                    findViewById<TextView>(R.id.rate_tv).visibility = View.GONE
                    findViewById<ImageView>(R.id.gold_upgrade_egg_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.count_down_tv).visibility = View.VISIBLE
                    startCountDown(bean.up_time * 1000)
                } else {
                    // 是否开启阶梯砸蛋
                    if (bean.strip == 1) {
                        findViewById<ProgressBar>(R.id.level_progress).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.rate_tv).visibility = View.VISIBLE
                        // rate is parsed after dropping its last character. For example, "37.5%"
                        // gives 37.5, so the bar gets progress 375 and the text reads 37%, the
                        // floor of the value.
                        findViewById<ProgressBar>(R.id.level_progress).progress = (bean.rate.substring(0, bean.rate.length - 1).toDouble() * 10).toInt()
                        findViewById<TextView>(R.id.rate_tv).text = "${Math.floor(bean.rate.substring(0, bean.rate.length - 1).toDouble()).toInt()}%"
                    } else {
                        findViewById<ProgressBar>(R.id.level_progress).visibility = View.GONE
                        findViewById<TextView>(R.id.rate_tv).visibility = View.GONE
                    }

                    // Outside timed mode the upgrade egg and countdown are hidden, whether or not
                    // the ladder is on.
                    findViewById<ImageView>(R.id.gold_upgrade_egg_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.count_down_tv).visibility = View.GONE
                }
            }

            override fun isAlive(): Boolean {
                return this@GoldEggDialog.isShowing
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(getContext(), msg)
            }
        })
    }

    /**
     * 获取砸蛋兑换列表
     */
    private fun loadExchangeList() {
        // Fills the exchange page: the points balance and its label first, then the goods list
        // handed to the adapter.
        NetService.getInstance(context).eggExchangeList(object : Callback<ExchangeListBean>() {
            override fun onSuccess(code: Int, bean: ExchangeListBean, extra: Int) {
                integral = bean.integral
                findViewById<TextView>(R.id.integral_tv).text = "我的积分：$integral"
                exchangeAdapter.setGoods(bean.list)
            }

            override fun isAlive(): Boolean {
                return true
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(getContext(), msg)
            }
        })
    }

    /**
     * 限时砸蛋倒计时
     */
    private fun startCountDown(remainTime: Long) {
        // Cancelling first stops two timers from both writing count_down_tv when eggIndex reloads
        // during a countdown.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = object : CountDownTimer(remainTime, 1000) {
            override fun onFinish() {
                // When time runs out the index is reloaded, which starts a fresh countdown or
                // switches to the non-timed layout, depending on common.
                this.cancel()
                loadEggIndex()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Formats the remaining milliseconds as minutes and seconds; 65000 shows 01:05.
                val format = SimpleDateFormat("mm:ss")
                findViewById<TextView>(R.id.count_down_tv).text = format.format(millisUntilFinished)
            }
        }
        countDownTimer!!.start()
    }

    /**
     * 兑换礼物
     */
    private fun exchangeGift(giftId: String, price: Int) {
        NetService.getInstance(context).eggExchange(giftId, object : Callback<BaseBean>() {
            override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                ToastUtil.showToast(context, "兑换成功")
                // Points are reduced locally instead of reloading the list: 500 points minus a 200
                // price leaves 300.
                integral -= price
                findViewById<TextView>(R.id.integral_tv).text = "我的积分：$integral"
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context, msg)
            }

            override fun isAlive(): Boolean {
                return true
            }
        })
    }

    /**
     * 砸蛋
     */
    fun smashEgg(type: Int, publicFlag: Int, cost: Int) {
        // Called from outside this class with a smash request; type and publicFlag are sent to the
        // server as received, along with the current room id.
        val roomId = ChatManager.roomId
        NetService.getInstance(getContext())
            .smashEgg(roomId, type, publicFlag, object : Callback<WinningInfoBean>() {
                override fun onSuccess(code: Int, bean: WinningInfoBean, extra: Int) {
                    // 是否公开
                    if (publicFlag == 1) {
                        // Only items marked send == 1 are announced, as one WINNING_MSG per item
                        // in the room. A missing icon becomes an empty string and a missing price
                        // becomes 0.
                        bean.list.forEach {
                            if (it.send == 1) {
                                ChatManager.sendMsg(
                                    MsgType.WINNING_MSG,
                                    "恭喜${AppConfig.localUser!!.nickname}在砸蛋夺宝中获得了${it.name}（${it.price}钻）x${it.number}",
                                    ChatManager.roomId,
                                    giftBean = MsgGiftBean(
                                        giftNum = it.number, giftIcon = it.icon
                                            ?: "", giftPrice = it.price?.toInt() ?: 0, giftName = it.name
                                    )
                                )
                            }
                        }
                    }
                    if (bean.list.isEmpty()) {
                        ToastUtil.showToast(getContext(), "很遗憾没有中奖，再接再厉哦~")
                    } else {
                        GiftResultDialog(context, bean.list).show()
                        // The counter text drops by the smash size (1, 10 or 100) while
                        // hammerCount itself stays the same. The show() below reloads the index,
                        // and that response later overwrites this text with the server count.
                        when (type) {
                            0 -> findViewById<TextView>(R.id.hammer_num_tv).text = "x${hammerCount - 1}"
                            1 -> findViewById<TextView>(R.id.hammer_num_tv).text = "x${hammerCount - 10}"
                            2 -> findViewById<TextView>(R.id.hammer_num_tv).text = "x${hammerCount - 100}"
                        }
                    }
                    // show() reapplies the full-screen layout, returns to the smash page and calls
                    // loadEggIndex.
                    show()
                }

                override fun isAlive(): Boolean {
                    return this@GoldEggDialog.isShowing
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showNoticeToast(getContext(), msg)
                }
            })
    }

    /**
     * Supplied through the constructor. smash receives type 0, 1 or 2 for 1, 10 or 100 hammers,
     * along with the current publicWinning flag and smashCost.
     */
    interface EggActionListener {
        fun smash(type: Int, publicWinning: Int, cost: Int)
        fun onRankClick()
        fun onPrizePoolClick()
        fun onRecordClick()
        fun onRuleClick()
    }

    /**
     * Whenever a CloseAllDialogBean is posted, the dialog closes on the main thread if it is
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        if (this.isShowing) {
            this.dismiss()
        }
    }

    override fun show() {
        // super.show() must come first: on the first display it runs onCreate, which sets the
        // content view the lookups below depend on.
        super.show()
        // Window attributes are set after showing, so the dialog fills the screen with no decor
        // padding.
        val layoutParams = this.window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        this.window!!.decorView.setPadding(0, 0, 0, 0)
        this.window!!.attributes = layoutParams
        // Every show starts on the smash page and refreshes the data.
        findViewById<ConstraintLayout>(R.id.exchange_layout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.smash_eggs_layout).visibility = View.VISIBLE

        loadEggIndex()
    }
}
