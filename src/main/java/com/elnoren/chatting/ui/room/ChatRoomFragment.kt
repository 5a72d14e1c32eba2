package com.elnoren.chatting.ui.room

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.CloseClickListener
import com.elnoren.chatting.InviteClickListener
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.ChatRoomInfo
import com.elnoren.chatting.bean.HostInfoBean
import com.elnoren.chatting.bean.UserStatusBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.activity.RoomUsersActivity
import com.elnoren.chatting.ui.adapter.MsgListAdapter
import com.elnoren.chatting.ui.dialog.WordInputDialog
import com.elnoren.chatting.ui.dialog.setMenu
import com.elnoren.chatting.ui.listener.BaseRoomCallback
import com.elnoren.chatting.ui.listener.GiftCallback
import com.elnoren.common.bean.AppearBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.core.listener.StateListener
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.gift.GiftManager
import com.elnoren.gift.bean.GiftInfoBean
import com.elnoren.gift.bean.TopNotifyBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.chatting_fragment_chat_room.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/**
 * 房间页：房间信息、麦位、公屏消息、输入、礼物动画、电台计时和房间按钮。
 * 由 /main/main（show_chat=true，data=ChatRoomInfo）显示，离开或房间关闭时移除自己
 */
class ChatRoomFragment : BaseFragment(), BaseRoomCallback, GiftCallback, ChatManager.RoomMsgListener, StateListener {

    var userStatus: UserStatusBean? = null
    var hostInfo: HostInfoBean? = null
    var uiJob: Job? = null
    lateinit var wordListAdapter: MsgListAdapter

    private var timeJob: Job? = null
    private var stayTime = 60000L
    private val handler = Handler(Looper.getMainLooper())
    private val stayTask = Runnable { stayReport() }

    companion object {
        private const val REQUEST_USER = 1
        private const val REQUEST_INVITE = 2

        @JvmStatic
        fun newInstance(info: ChatRoomInfo): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            fragment.arguments = Bundle().apply { putParcelable("data", info) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.chatting_fragment_chat_room

    override fun initView(view: View) {
        val info = arguments!!.getParcelable<ChatRoomInfo>("data")!!
        userStatus = info.user_status
        hostInfo = info.host_info
        stayTime = (info.stay_time ?: 60) * 1000L
        ChatManager.selfInfo.speak = 0
        room_name_tv.text = info.host_info.name
        owner_name_tv.text = info.user_host.nickname
        ImageLoader.loadAvatar(hostContext!!, info.user_host.face, owner_icon_iv)
        ImageLoader.loadImage(hostContext!!, info.host_info.backdrop, room_bg_iv)
        if (ChatManager.roomType == 2) {
            mic_view.visibility = View.GONE
            station_mic_view.visibility = View.VISIBLE
            station_mic_view.setMicClickListener(this)
            station_mic_view.initMicPositions()
            live_time_tv.visibility = View.VISIBLE
            timeJob = GlobalScope.launch(block = BroadcastRoomLoopCoroutine(this, AtomicReference(System.currentTimeMillis())))
        } else {
            mic_view.setOnMicClickListener(this)
        }
        showMics(info.mic_list!!)

        GiftManager.getInstance().setAnimView(gift_anim_view)
        GiftManager.getInstance().setRoomType(ChatManager.roomType)
        GiftManager.getInstance().setRoomId(ChatManager.roomId)
        gift_anim_view.post { GiftManager.getInstance().setDefaultPoint(gift_anim_view.width / 2, gift_anim_view.height) }

        wordListAdapter = MsgListAdapter(hostContext!!, this)
        wordListAdapter.msgList = ChatManager.getMsgList() as ArrayList<MsgBean>
        word_list.layoutManager = LinearLayoutManager(hostContext)
        word_list.adapter = wordListAdapter
        ChatManager.giftListener = this
        EventCenter.register(this)
        val welcome = MsgBean(opt = MsgType.OFFICE_MSG, content = getString(R.string.chatting_room_welcome), roomId = ChatManager.roomId)
        NetService.getInstance(hostContext!!).getMsgHisroyList(ChatManager.roomId, MsgHistoryCallback(this, AtomicReference(welcome)))
        handler.postDelayed(stayTask, stayTime)

        input_tv.setOnClickListener {
            if (ChatManager.selfInfo.speak == 1) {
                ToastUtil.showNoticeToast(hostContext, "你已被禁言")
            } else {
                WordInputDialog().onShow(childFragmentManager)
            }
        }
        users_iv.setOnClickListener { startActivityForResult(RoomUsersActivity.newIntent(hostContext!!), REQUEST_USER) }
        close_iv.setOnClickListener {
            val dialog = CommonDialog(hostContext!!)
            dialog.setTitle("提示").setMessage(if (ChatManager.isRoomOwner()) "确定要关闭房间吗？" else "确定要离开房间吗？")
            dialog.setNegativeButton("取消", CloseClickListener(dialog))
            dialog.setPositiveButton("确定", View.OnClickListener {
                dialog.dismiss()
                if (ChatManager.isRoomOwner()) {
                    ChatManager.closeRoom(hostContext!!)
                }
                ChatManager.leaveRoom(done = object : ChatManager.DoneCallback {
                    override fun onDone() = removeSelf()
                })
            })
            dialog.show()
        }
    }

    fun isScrollToBottom() = view?.findViewById<RecyclerView>(R.id.word_list)?.canScrollVertically(1) == false

    private fun showMics(mics: ArrayList<UserInfo>) {
        if (ChatManager.roomType == 2) station_mic_view.setData(mics) else mic_view.setData(mics)
        GiftManager.getInstance().setBagItems(mics.filter { it.user_id > 0 }.map {
            GiftInfoBean.ListBean().apply {
                user_id = it.user_id
                nickname = it.nickname
                face = it.face
                type = it.type
            }
        })
    }

    //麦位变化后重新取麦位
    private fun refreshMics() {
        val callback = object : Callback<ChatRoomInfo>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: ChatRoomInfo, extra: Int) = showMics(bean.mic_list!!)

            override fun onError(msg: String, throwable: Throwable, code: Int) {}
        }
        if (ChatManager.roomType == 2) {
            NetService.getInstance(hostContext!!).radioChatDetail(ChatManager.roomId, callback)
        } else {
            NetService.getInstance(hostContext!!).getChatRoomInfo(ChatManager.roomId, callback)
        }
    }

    //麦位序号（1 起），不在麦上为 0
    private fun seatOf(userId: Int): Int {
        val mics = if (ChatManager.roomType == 2) station_mic_view.data else mic_view.data
        return mics.indexOfFirst { it.user_id == userId } + 1
    }

    //空麦上麦（需申请的房间申请），自己的麦下麦，房主和管理员打开麦位菜单
    override fun onMicClick(view: View, user: UserInfo, position: Int) {
        val context = hostContext!!
        val way = position + 1
        when {
            user.user_id == AppConfig.userId -> ChatManager.changeMic(context, 0)
            ChatManager.getAdminLevel() > 0 -> showSeatMenu(user, way)
            user.user_id == -1 -> ToastUtil.showNoticeToast(context, "该麦位已锁")
            user.user_id > 0 -> ChatManager.showUserDetail(context, user)
            ChatManager.isApplyListEnabled() -> ChatManager.applyMic(context)
            else -> ChatManager.changeMic(context, way)
        }
    }

    private fun showSeatMenu(user: UserInfo, way: Int) {
        val context = hostContext!!
        val items = ArrayList<Pair<String, () -> Unit>>()
        if (user.user_id > 0) {
            items.add("抱下麦" to { ChatManager.removeMic(context, user) })
            items.add((if (user.status == 2) "开麦" else "禁麦") to { ChatManager.banMic(context, user, way) })
            items.add("查看资料" to { ChatManager.showUserDetail(context, user) })
        } else {
            if (user.user_id == 0) {
                items.add("上麦" to { ChatManager.changeMic(context, way) })
                items.add("邀请上麦" to { startActivityForResult(RoomUsersActivity.newIntent(context), REQUEST_INVITE) })
            }
            items.add((if (user.user_id == -1) "解锁麦位" else "锁麦") to { ChatManager.lockMic(context, user, if (user.user_id == -1) 0 else -1, way) })
        }
        val dialog = Dialog(context, R.style.common_dialog)
        dialog.setMenu(items.map { item -> item.first to { dialog.dismiss(); item.second() } })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null || !isAttached) {
            return
        }
        val user = UserInfo(user_id = data.getIntExtra("user_id", 0), nickname = data.getStringExtra("nickname") ?: "",
            face = data.getStringExtra("face") ?: "", mystery = data.getIntExtra("mystery", 0))
        if (requestCode != REQUEST_INVITE) {
            ChatManager.showUserDetail(hostContext!!, user)
            return
        }
        val dialog = CommonDialog(hostContext!!)
        dialog.setTitle("提示").setMessage("确定邀请${user.nickname}上麦吗？")
        dialog.setNegativeButton("取消", CloseClickListener(dialog))
        dialog.setPositiveButton("确定", InviteClickListener(hostContext!!, user.user_id.toString(), true, object : ChatManager.ActionCallback {
            override fun onSuccess() = ToastUtil.showTipToast(hostContext, "邀请已发送")

            override fun onError(msg: String) = ToastUtil.showNoticeToast(hostContext, msg)
        }, dialog))
        dialog.show()
    }

    override fun onUserClick(view: View, user: UserInfo) {
        ChatManager.showUserDetail(hostContext!!, user)
    }

    override fun onMsgAdd(type: Int, msgs: MutableList<MsgBean>) {
        val bottom = isScrollToBottom()
        wordListAdapter.notifyItemInserted(ChatManager.getMsgList().size - 1)
        if (bottom) {
            word_list.scrollToPosition(wordListAdapter.itemCount - 1)
        }
        msgs.forEach { handleMsg(it) }
    }

    override fun onMsgUpdate(type: Int, position: Int, count: Int, msgs: MutableList<MsgBean>) {
        wordListAdapter.notifyItemChanged(position)
    }

    private fun handleMsg(msg: MsgBean) {
        val toMe = msg.toUserInfo.user_id == AppConfig.userId
        when (msg.opt) {
            MsgType.GIFT -> showGift(msg)
            MsgType.BAN_USER_WORD -> if (toMe) ChatManager.selfInfo.speak = msg.toUserInfo.speak
            MsgType.INVITE_TO_MIC -> if (toMe) ChatManager.pullToMic(hostContext!!, AppConfig.userId, msg.toUserInfo.type)
            MsgType.UP_TO_MIC, MsgType.DOWN_FROM_MIC, MsgType.REMOVE_MIC, MsgType.LOCK_MIC, MsgType.BAN_MIC,
            MsgType.BAN_USER_MIC, MsgType.APPLY_MIC_AGREE, MsgType.CLEAR_MIKE, MsgType.REFRESH_MIC -> refreshMics()
            else -> {}
        }
    }

    //礼物动画：宝箱从送礼人飞出，其他礼物弹送礼条、svga 和飞向收礼人的礼物；聊天室的麦位加魅力值
    private fun showGift(msg: MsgBean) {
        val gift = msg.giftBean!!
        val from = seatOf(msg.fromUserInfo.user_id)
        val manager = GiftManager.getInstance()
        if (gift.giftType == 4) {
            manager.showGiftAnimation(gift, from)
        } else {
            manager.showGiftMessageWithSvga(
                msg.fromUserInfo.face, msg.fromUserInfo.nickname, gift.giftName, msg.toUserInfo.nickname, gift.giftIcon,
                gift.giftNum, msg.fromUserInfo.user_id, msg.toUserInfo.user_id, gift.giftId, gift.giftLucky, gift.giftReward, gift.giftUrl
            )
            manager.showSvgGift(gift.giftNum, gift.giftUrl, gift.giftIcon, from, seatOf(msg.toUserInfo.user_id))
        }
        if (ChatManager.roomType != 2) {
            mic_view.addGiftMike(msg)
        }
    }

    //全服礼物飘屏
    override fun isValid(status: String): Boolean {
        val msg = try {
            Gson().fromJson(status, MsgBean::class.java)
        } catch (e: Exception) {
            return false
        }
        if (msg == null || msg.chatId != AppConfig.imDevelop.imBigGroupID || msg.opt != MsgType.FULL_SERVICE_GIFT) {
            return false
        }
        GiftManager.getInstance().showTopNotify(TopNotifyBean(0, R.drawable.chatting_room_top_notify_bg, msg.content))
        return true
    }

    //在房间停留上报；房间已关闭时退出并显示关闭页
    private fun stayReport() {
        NetService.getInstance(hostContext!!).stayReport(ChatManager.roomId, object : Callback<AppearBean>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: AppearBean, extra: Int) {
                if (bean.isShow_toast && !TextUtils.isEmpty(bean.text)) {
                    ToastUtil.showMessageToast(hostContext, bean.text)
                }
                handler.postDelayed(stayTask, stayTime)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                if (code != 1008) {
                    handler.postDelayed(stayTask, stayTime)
                    return
                }
                ChatManager.leaveRoom()
                ARouter.getInstance().build("/chatting/roomClosing").navigation(hostContext)
                removeSelf()
            }
        })
    }

    private fun removeSelf() {
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacks(stayTask)
        uiJob?.cancel()
        timeJob?.cancel()
        EventCenter.unregister(this)
        if (ChatManager.giftListener === this) {
            ChatManager.giftListener = null
        }
        GiftManager.getInstance().stopAnimation()
        super.onDestroyView()
    }
}
