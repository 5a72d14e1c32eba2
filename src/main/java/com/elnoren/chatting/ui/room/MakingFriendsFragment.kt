/*
 * Shows a chat square screen: a list of full-service broadcast and gift messages, a pinned top
 * message that hides itself on a timer, and an input that sends text through
 * NetService.chatSquare. initView builds the list from AppConfig.broadcastMsgs, restores the
 * pinned message and any remaining send cooldown, then registers with EventCenter so that incoming
 * message text reaches isValid. isValid parses each text into a MsgBean and appends matching ones.
 * A pinned message or the user's own message also updates ChatManager's timing state and restarts
 * either the hide timer or the send countdown. Both timers read time values kept in ChatManager,
 * and onDestroyView cancels them and unregisters.
 */
package com.elnoren.chatting.ui.room

import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.CommonMsgAdapter
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.core.listener.StateListener
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ConfigPrefs
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.KeyboardUtils
import com.google.gson.Gson
import com.elnoren.common.util.ToastUtil
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.chatting_fragment_making_friends.*
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Implements StateListener so that, once it is registered with EventCenter in initView, incoming
 * message text is handed to isValid.
 */
class MakingFriendsFragment : BaseFragment(), StateListener {
    private var msgAdapter: CommonMsgAdapter? = null

    companion object {
        fun newInstance(): MakingFriendsFragment {
            return MakingFriendsFragment()
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.chatting_fragment_making_friends
    }

    override fun initView(view: View) {
        initMessageList()
        showTopMsgFromConfig()
        scheduleTopMsgHide()
        startSendCountdown()

        // Registration comes after initMessageList because isValid uses msgAdapter; it is paired
        // with the unregister in onDestroyView.
        EventCenter.register(this)

        send_btn.setOnClickListener {
            // The plain send passes "0"; "1" is passed only after the user confirms the cost
            // dialog below.
            sendChat("0")
        }

        open_iv.setOnClickListener {
            // Toggles the paid-send option and swaps the arrow icon to match its visibility.
            if (send_top_msg_tv.visibility == View.VISIBLE) {
                send_top_msg_tv.visibility = View.GONE
                open_iv.setImageResource(R.drawable.chatting_toutiao_up)
            } else {
                send_top_msg_tv.visibility = View.VISIBLE
                open_iv.setImageResource(R.drawable.chatting_toutiao_down)
            }
        }

        send_top_msg_tv.setOnClickListener {
            // Asks for confirmation, showing ChatManager.headlineCost, before the "1" send; the
            // negative button only dismisses.
            val dialog = CommonDialog(hostContext!!)
            dialog.setTitle("提示")
            dialog.setMessage("本条交友消息需花费" + ChatManager.headlineCost + "钻石，是否发送？")
            dialog.setNegativeButton("取消", DialogDismissListener(dialog))
            dialog.setPositiveButton("确定", View.OnClickListener {
                sendChat("1")
                dialog.dismiss()
            }
            )
            dialog.show()
        }
        word_chat_btn.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The keyboard send action follows the same cooldown as the button, since
                // startSendCountdown keeps send_btn disabled while it runs; returning false leaves
                // the editor's default action handling in place.
                if (send_btn.isEnabled)
                    sendChat("0")
            }
            false
        }
    }

    /**
     * Timer and task that hide the pinned message. Both are replaced on every reschedule, because
     * a cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    // Hides the pinned top message once its display interval has run out.
    private fun scheduleTopMsgHide() {
        // Any pending hide is cancelled first, so only the newest pinned message's deadline
        // applies.
        timer?.cancel()
        timerTask?.cancel()
        // Times here are in seconds. Example: top time 1000, interval 60 and now 1030000 ms give
        // 1030 - 1000 = 30 < 60, so the hide is scheduled with a delay of (1000 + 60) * 1000 -
        // 1030000 = 30000 ms.
        if (System.currentTimeMillis() / 1000 - ChatManager.getTopMsgTime() < ChatManager.getTopMsgInterval()) {
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    // This runs on the Timer's own thread. Zeroing the shared values makes the
                    // check above fail on later calls, and the view change is posted to the UI
                    // thread.
                    ChatManager.setTopMsgInterval(0)
                    ChatManager.setTopMsgTime(0)
                    activity!!.runOnUiThread {
                        top_msg_rl.visibility = View.GONE
                    }
                }
            }
            timer?.schedule(timerTask, (ChatManager.getTopMsgTime() + ChatManager.getTopMsgInterval()) * 1000 - System.currentTimeMillis())
        }
    }

    /**
     * Cooldown timer for the send button; it is replaced whenever a new message from the user
     * arrives.
     */
    private var countDownTimer: CountDownTimer? = null

    // Keeps the send button disabled until the send interval since the last message has passed.
    private fun startSendCountdown() {
        // The last send time is in milliseconds and the interval is in seconds. Example: an
        // interval of 30 with the last send 10000 ms ago gives a 20000 ms countdown that ticks
        // every second until onFinish re-enables the button.
        if (System.currentTimeMillis() - ChatManager.getLastSendTime() < ChatManager.getSendInterval() * 1000) {
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(ChatManager.getLastSendTime() + ChatManager.getSendInterval() * 1000 - System.currentTimeMillis(), 1000) {
                override fun onFinish() {
                    // Restores the enabled label and the gradient background once the cooldown
                    // ends.
                    send_btn.text = "发送"
                    send_btn.isEnabled = true
                    send_btn.background = DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dp2px(context!!, 16f).toFloat())
                            .setGradientColor(Color.parseColor("#4FAAFF"), Color.parseColor("#87D5FF"))
                            .setGradientAngle(-180)
                            .build()

                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division shows the remaining whole seconds, and each tick keeps the
                    // button disabled and grey.
                    send_btn.text = (millisUntilFinished / 1000).toString()
                    send_btn.isEnabled = false
                    send_btn.background = DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dp2px(context!!, 16f).toFloat())
                            .setSolidColor(Color.parseColor("#cccccc"))
                            .build()
                }
            }
            countDownTimer?.start()
        }
    }

    private fun initMessageList() {
        // Only the two full-service types are kept, which matches what isValid appends later, and
        // the list scrolls to the newest entry.
        msgAdapter = CommonMsgAdapter(activity!!)
        common_msg_rl.adapter = msgAdapter
        common_msg_rl.layoutManager = LinearLayoutManager(activity!!)
        val data = ArrayList<MsgBean>()
        for (msgBean in AppConfig.broadcastMsgs) {
            if (msgBean.opt == MsgType.FULL_SERVICE_MSG || msgBean.opt == MsgType.FULL_SERVICE_GIFT) {
                data.add(msgBean)
            }
        }
        msgAdapter!!.setMessages(data)
        common_msg_rl.scrollToPosition(data.size - 1)
    }

    private fun showTopMsgFromConfig() {
        // Restores a pinned message saved under config_top_msg while the bean's own time (seconds)
        // plus intervalTime has not yet passed. Hiding is left to scheduleTopMsgHide, which uses
        // ChatManager's values instead.
        if (!TextUtils.isEmpty(ConfigPrefs.getString2("config_top_msg", ""))) {
            val bean = Gson().fromJson(ConfigPrefs.getString2("config_top_msg", ""), MsgBean::class.java)
            if (System.currentTimeMillis() / 1000 - bean.time < bean.intervalTime) {
                showTopMsg(bean)
            }
        }
    }

    /**
     * Fills the pinned header from the bean's sender info and content.
     */
    private fun showTopMsg(bean: MsgBean) {
        top_msg_rl.visibility = View.VISIBLE
        top_msg_rl.setOnClickListener {
            // Tapping the pinned message enters its room. If the user is already in that room,
            // only a toast is shown, and a successful entry needs no action here.
            if (bean.roomId == ChatManager.roomId) {
                ToastUtil.showMessageToast(hostContext!!, "您已在该房间")
                return@setOnClickListener
            }
            ChatManager.enterRoom(activity!!, bean.roomId, object : ChatManager.ActionCallback {
                override fun onSuccess() {
                }

                override fun onError(msg: String) {
                    ToastUtil.showNoticeToast(hostContext!!, msg)
                }
            })
        }
        ImageLoader.loadImage(hostContext!!, bean.fromUserInfo.face, header_iv)
        user_nick_tv.text = bean.fromUserInfo.nickname
        msg_tv.text = bean.content
        wealth_level_iv.setWealthLevel(bean.fromUserInfo.wealth_level.grade)
        // Gender 1 selects the male background and icon; any other value selects the female ones.
        user_age.setBackgroundResource(if (bean.fromUserInfo.gender == 1) R.drawable.chatting_sex_man_bg else R.drawable.chatting_sex_women_bg)
        user_age.setCompoundDrawablesWithIntrinsicBounds(if (bean.fromUserInfo.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women, 0, 0, 0)
    }

    private fun sendChat(paySend: String) {
        // Empty input is rejected with a toast before any request is made.
        if (word_chat_btn.text!!.isEmpty()) {
            ToastUtil.showMessageToast(hostContext!!, "交友内容不能为空哦~")
            return
        }
        // paySend is passed on unchanged. The send cooldown is not started here; it starts when
        // the server's echo of the user's own message reaches isValid.
        NetService.getInstance(hostContext!!).chatSquare(paySend, word_chat_btn.text.toString(), object : Callback<BaseBean>() {
            override fun onSuccess(code: Int, data: BaseBean, extra: Int) {
                // The input is cleared only on success, so a failed send keeps the text.
                word_chat_btn.setText("")
                word_chat_btn.clearFocus()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessageToast(hostContext!!, msg)
            }

            // Ties the request callback's liveness to whether the fragment is attached.
            override fun isAlive(): Boolean {
                return isAttached
            }
        })
        // The keyboard is hidden right after the request is issued, without waiting for the
        // result.
        KeyboardUtils.hideKeyboard(word_chat_btn)
    }

    /**
     * Returns false for empty text, text Gson cannot parse, a chat other than
     * AppConfig.imDevelop.imBigGroupID, or a null opt. Any other parsed message returns true,
     * including types it ignores.
     */
    override fun isValid(text: String): Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }
        val bean: MsgBean
        try {
            bean = Gson().fromJson(text, MsgBean::class.java)
        } catch (e: Exception) {
            return false
        }
        if (bean != null) {
            if (bean.chatId != AppConfig.imDevelop.imBigGroupID) {
                return false
            }
            if (bean.opt == null) {
                return false
            }
            when (bean.opt) {
                MsgType.FULL_SERVICE_GIFT -> {
                    msgAdapter!!.addMessages(listOf(bean))
                    common_msg_rl.scrollToPosition(msgAdapter!!.itemCount - 1)
                }
                MsgType.FULL_SERVICE_MSG -> {
                    // Type 1 is a pinned message. Besides being appended, it replaces the header
                    // and stores its time and interval in ChatManager, then the hide is
                    // rescheduled, which reads those values.
                    if (bean.type.toString() == "1") {
                        msgAdapter!!.addMessages(listOf(bean))
                        common_msg_rl.scrollToPosition(msgAdapter!!.itemCount - 1)
                        showTopMsg(bean)
                        ChatManager.setTopMsgInterval(bean.intervalTime)
                        ChatManager.setTopMsgTime(bean.time)
                        scheduleTopMsgHide()
                    } else {
                        msgAdapter!!.addMessages(listOf(bean))
                        common_msg_rl.scrollToPosition(msgAdapter!!.itemCount - 1)
                        // For the user's own messages, the server's interval and the current time
                        // feed the cooldown that startSendCountdown reads.
                        if (bean.fromUserInfo.user_id == AppConfig.userId) {
                            ChatManager.setSendInterval(bean.intervalTime)
                            ChatManager.setLastSendTime(System.currentTimeMillis())
                            startSendCountdown()
                        }
                    }
                }
                else -> {}
            }
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels both timers so that no tick or hide task touches the views after they are
        // destroyed.
        countDownTimer?.cancel()
        timer?.cancel()
        timerTask?.cancel()
        EventCenter.unregister(this)
    }
}
