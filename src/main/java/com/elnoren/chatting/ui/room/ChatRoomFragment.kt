/*
 * Shows one room from the ChatRoomInfo in its arguments: seats (the station view for type 2), the
 * public-screen list and the room buttons. The list adapter reads ChatManager's message list
 * directly. The fragment registers as ChatManager.msgListener, so onMsgAdd only has to notify the
 * adapter and then handleMsg reacts to each message by type. It also listens on EventCenter for
 * full-server gift banners and on EventBus for user cards and hiding the rank panel. A stay report
 * repeats on the handler every stayTime. onDestroyView undoes all of this, and removeSelf runs
 * after leaving or when the room turns out to be closed.
 */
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
import com.elnoren.chatting.bean.ApplyInfoList
import com.elnoren.chatting.bean.ChatRoomInfo
import com.elnoren.chatting.bean.FollowResultBean
import com.elnoren.chatting.bean.FollowUserBean
import com.elnoren.chatting.bean.HostInfoBean
import com.elnoren.chatting.bean.RankDialoghideBean
import com.elnoren.chatting.bean.ShowUserCardBean
import com.elnoren.chatting.bean.UserStatusBean
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.chatting.effect.MusicLoader
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.activity.RoomUsersActivity
import com.elnoren.chatting.ui.adapter.MsgListAdapter
import com.elnoren.chatting.ui.adapter.MusicAdapter
import com.elnoren.chatting.ui.dialog.ChattingMoreOperateNewDialog
import com.elnoren.chatting.ui.dialog.EggRuleFragment
import com.elnoren.chatting.ui.dialog.EggUpgradeDialog
import com.elnoren.chatting.ui.dialog.EmojiDialog
import com.elnoren.chatting.ui.dialog.FirstChargeDialog
import com.elnoren.chatting.ui.dialog.GoldEggDialog
import com.elnoren.chatting.ui.dialog.JackpotDialog
import com.elnoren.chatting.ui.dialog.PrivilegeDialog
import com.elnoren.chatting.ui.dialog.RankingDialog
import com.elnoren.chatting.ui.dialog.ReportDialog
import com.elnoren.chatting.ui.dialog.RoomGiftDialog
import com.elnoren.chatting.ui.dialog.UserMenuDialog
import com.elnoren.chatting.ui.dialog.VoiceSettingDialog
import com.elnoren.chatting.ui.dialog.VolumeDialog
import com.elnoren.chatting.ui.dialog.WinningListDialog
import com.elnoren.chatting.ui.dialog.WordInputDialog
import com.elnoren.chatting.ui.dialog.setMenu
import com.elnoren.chatting.ui.listener.BaseRoomCallback
import com.elnoren.chatting.ui.listener.GiftCallback
import com.elnoren.common.bean.AppearBean
import com.elnoren.common.bean.BaseBean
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
import com.elnoren.share.sdk.ShareHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.chatting_fragment_chat_room.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import java.util.concurrent.atomic.AtomicReference

/**
 * 房间页：房间信息、麦位、公屏消息、输入、礼物动画、电台计时和房间按钮。
 * 由 /main/main（show_chat=true，data=ChatRoomInfo）显示，离开或房间关闭时移除自己
 */
class ChatRoomFragment : BaseFragment(), BaseRoomCallback, GiftCallback, ChatManager.RoomMsgListener, StateListener {

    var userStatus: UserStatusBean? = null
    var hostInfo: HostInfoBean? = null
    /**
     * Only cancelled in onDestroyView; this class never starts it.
     */
    var uiJob: Job? = null
    lateinit var wordListAdapter: MsgListAdapter

    /**
     * Runs the radio live-time loop started in initView; cancelled in onDestroyView.
     */
    private var timeJob: Job? = null
    /**
     * Milliseconds between stay reports; initView replaces the default from stay_time in seconds.
     */
    private var stayTime = 60000L
    private val handler = Handler(Looper.getMainLooper())
    private val stayTask = Runnable { stayReport() }

    companion object {
        /**
         * Both requests open RoomUsersActivity. REQUEST_USER shows the chosen user's card and
         * REQUEST_INVITE asks to invite them to the mic.
         */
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
        // The "data" argument must be present, since newInstance is the only shown way it is set;
        // !! throws otherwise.
        val info = arguments!!.getParcelable<ChatRoomInfo>("data")!!
        userStatus = info.user_status
        hostInfo = info.host_info
        // stay_time is in seconds, and null means 60. For example, 30 gives 30000 ms.
        stayTime = (info.stay_time ?: 60) * 1000L
        // On entry the user may speak; BAN_USER_WORD messages addressed to this user change it
        // later.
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
            // The coroutine gets the start time in an AtomicReference.
            timeJob = GlobalScope.launch(block = BroadcastRoomLoopCoroutine(this, AtomicReference(System.currentTimeMillis())))
        } else {
            mic_view.setOnMicClickListener(this)
        }
        // mic_list must be non-null here.
        showMics(info.mic_list!!)

        GiftManager.getInstance().setAnimView(gift_anim_view)
        GiftManager.getInstance().setRoomType(ChatManager.roomType)
        GiftManager.getInstance().setRoomId(ChatManager.roomId)
        // Posted so the view has been measured; the default gift point is the bottom centre.
        gift_anim_view.post { GiftManager.getInstance().setDefaultPoint(gift_anim_view.width / 2, gift_anim_view.height) }

        wordListAdapter = MsgListAdapter(hostContext!!, this)
        // The cast works because ChatManager's list is an ArrayList. The adapter and ChatManager
        // share one list, so changes made there show here after a notify.
        wordListAdapter.msgList = ChatManager.getMsgList() as ArrayList<MsgBean>
        word_list.layoutManager = LinearLayoutManager(hostContext)
        word_list.adapter = wordListAdapter
        // Registered after the adapter is ready, so posted add and update tasks can notify it.
        ChatManager.msgListener = this
        EventCenter.register(this)
        val welcome = MsgBean(opt = MsgType.OFFICE_MSG, content = getString(R.string.chatting_room_welcome), roomId = ChatManager.roomId)
        // History is loaded with a welcome message handed to MsgHistoryCallback.
        NetService.getInstance(hostContext!!).getMsgHistoryList(ChatManager.roomId, MsgHistoryCallback(this, AtomicReference(welcome)))
        // The first stay report runs one stayTime after entering.
        handler.postDelayed(stayTask, stayTime)

        input_tv.setOnClickListener {
            // A speaking ban is checked first. A closed public screen blocks only users whose
            // admin level is 0.
            if (ChatManager.selfInfo.speak == 1) {
                ToastUtil.showNoticeToast(hostContext, "你已被禁言")
            } else if (ChatManager.getPublicScreenState() == 1 && ChatManager.getAdminLevel() == 0) {
                ToastUtil.showNoticeToast(hostContext, "公屏已关闭")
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
                // The owner sends a close request and then still leaves. The done callback makes
                // removeSelf wait for the server's leave reply and for local cleanup.
                if (ChatManager.isRoomOwner()) {
                    ChatManager.closeRoom(hostContext!!)
                }
                ChatManager.leaveRoom(done = object : ChatManager.DoneCallback {
                    override fun onDone() = removeSelf()
                })
            })
            dialog.show()
        }
        gift_iv.setOnClickListener { showGift(UserInfo()) }
        emoji_iv.setOnClickListener { EmojiDialog().onShow(childFragmentManager) }
        more_iv.setOnClickListener { showMore() }
        egg_iv.setOnClickListener { showGoldEgg() }
        collect_tv.setOnClickListener { collect() }
        rank_iv.setOnClickListener { showRank(true) }
        rank_layout.setOnClickListener { showRank(false) }
        privilege_iv.setOnClickListener { PrivilegeDialog.newInstance(0).onShow(childFragmentManager) }
        // Hidden when first_sign is 1; every other value shows it.
        charge_iv.visibility = if (ChatManager.selfInfo.first_sign == 1) View.GONE else View.VISIBLE
        charge_iv.setOnClickListener { FirstChargeDialog(hostContext!!).show() }
        wordListAdapter.setRadioAttentionListener(object : MsgListAdapter.RadioAttentionClickListener {
            override fun onItemClick(position: Int) = follow(ChatManager.hostUserId)
        })
        wordListAdapter.setJoinGuardListener(object : MsgListAdapter.JoinGuardClickListener {
            override fun onItemClick(position: Int) = GuardEntryClickListener.onClick(null)
        })
        EventBus.getDefault().register(this)
    }

    /**
     * True only when the list cannot scroll further down. With no view or list, null == false
     * gives false.
     */
    fun isScrollToBottom() = view?.findViewById<RecyclerView>(R.id.word_list)?.canScrollVertically(1) == false

    private fun showMics(mics: ArrayList<UserInfo>) {
        if (ChatManager.roomType == 2) station_mic_view.setData(mics) else mic_view.setData(mics)
        // Only seated users (user_id > 0) become gift targets; empty (0) and locked (-1) seats are
        // left out.
        GiftManager.getInstance().setBagItems(mics.filter { it.user_id > 0 }.map {
            GiftInfoBean.ListBean().apply {
                user_id = it.user_id
                nickname = it.nickname
                face = it.face
                type = it.type
            }
        })
    }

    //麦位或房间设置（新公告）变化后重新取麦位和房间信息
    private fun refreshMics() {
        val callback = object : Callback<ChatRoomInfo>() {
            // Results are ignored once detached, and errors are silent. The seats and the room
            // name are refreshed from the reply, and host_info is stored in ChatManager.
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: ChatRoomInfo, extra: Int) {
                showMics(bean.mic_list!!)
                ChatManager.hostInfo = bean.host_info
                room_name_tv.text = bean.host_info.name
            }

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
        // Returns a 1-based seat number, or 0 when the user is not seated. For example, index 2
        // gives 3, and not found gives -1+1 = 0.
        val mics = if (ChatManager.roomType == 2) station_mic_view.data else mic_view.data
        return mics.indexOfFirst { it.user_id == userId } + 1
    }

    //空麦上麦（需申请的房间申请），自己的麦下麦，房主和管理员打开麦位菜单
    override fun onMicClick(view: View, user: UserInfo, position: Int) {
        val context = hostContext!!
        // The branch order matters. Tapping your own seat always takes you off the mic, even as an
        // admin. Admins get the menu for every other seat. Then come locked seats, occupied seats,
        // radio rooms (which require an application), and finally taking the empty seat.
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
        // Occupied seats offer remove, mic toggle and profile. Empty seats (0) offer take and
        // invite plus lock. Locked seats (-1) offer only unlock, which passes 0; lock passes -1.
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
        // Each action is wrapped so the menu closes before the action runs.
        dialog.setMenu(items.map { item -> item.first to { dialog.dismiss(); item.second() } })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, missing data and a detached fragment are all ignored.
        if (resultCode != Activity.RESULT_OK || data == null || !isAttached) {
            return
        }
        val user = UserInfo(user_id = data.getIntExtra("user_id", 0), nickname = data.getStringExtra("nickname") ?: "",
            face = data.getStringExtra("face") ?: "", mystery = data.getIntExtra("mystery", 0))
        // Any request other than REQUEST_INVITE just opens the chosen user's card.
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

    //中奖消息打开砸蛋，金蛋变身消息打开它所在房间的砸蛋
    override fun onMsgClick(type: MsgType, id: String) {
        // An egg-upgrade message from another room enters that room. Every other click, including
        // an upgrade in this room, opens the egg dialog here.
        if (type == MsgType.GOLDEN_EGGS_UPGRADE && id != ChatManager.roomId) {
            ChatManager.enterRoom(hostContext!!, id, object : ChatManager.ActionCallback {
                override fun onSuccess() {}

                override fun onError(msg: String) = ToastUtil.showNoticeToast(hostContext, msg)
            })
        } else {
            showGoldEgg()
        }
    }

    //送礼物：给 user（空为麦上的人）
    private fun showGift(user: UserInfo) {
        RoomGiftDialog().showGift(user.nickname, user.user_id, user.face, true, 0, childFragmentManager)
    }

    //用户卡片：主页、关注、送礼物、举报；管理员踢人、禁言，房主设管理员
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUserCard(bean: ShowUserCardBean) {
        // Does nothing when the fragment has no host context.
        val context = hostContext ?: return
        val user = bean.userInfo
        // The rank panel is closed before the card opens.
        showRank(false)
        UserMenuDialog(context, ChatManager.roomId, user, object : UserMenuDialog.UserMenuListener {
            override fun onDetail(userInfo: UserInfo) {}

            override fun onKick(userInfo: UserInfo) {
                val dialog = CommonDialog(context)
                dialog.setTitle("提示").setMessage("您确定要将该用户踢出房间吗？")
                dialog.setNegativeButton("取消", CloseClickListener(dialog))
                dialog.setPositiveButton("确定", View.OnClickListener {
                    dialog.dismiss()
                    ChatManager.kickUser(context, userInfo)
                })
                dialog.show()
            }

            override fun onReport(userInfo: UserInfo) = report(userInfo.user_id.toString(), 1)

            override fun onProfile(userInfo: UserInfo) = ChatManager.handleUserClick(context, userInfo.type, userInfo)

            override fun onSelect(userInfo: UserInfo) {}

            // Uses the card's user rather than the listener's argument; time is not used.
            override fun onForbid(type: Int, time: Int) = ChatManager.forbidUser(context, user, type.toString(), object : ChatManager.ActionCallback {
                override fun onSuccess() {}

                override fun onError(msg: String) = ToastUtil.showNoticeToast(context, msg)
            })

            override fun onManage(userInfo: UserInfo, type: Int) = ChatManager.manageUser(context, userInfo, type)

            override fun onGift(userInfo: UserInfo) = showGift(userInfo)
        }, true).show()
    }

    //举报用户（1）或房间（2）
    private fun report(id: String, reportType: Int) {
        // reportType 1 reports a user and 2 reports the room; type is the reason picked in the
        // dialog.
        ReportDialog(hostContext!!, reportType, object : ReportDialog.ReportListener {
            override fun onCancel(dialog: ReportDialog) = dialog.dismiss()

            override fun onSubmit(dialog: ReportDialog, type: Int) {
                NetService.getInstance(hostContext!!).report(id, reportType, type, object : Callback<BaseBean>() {
                    override fun isAlive() = isAttached

                    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                        ToastUtil.showTipToast(hostContext, "举报成功")
                        dialog.dismiss()
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(hostContext, msg)
                })
            }
        }).show()
    }

    private fun follow(userId: Int) {
        NetService.getInstance(hostContext!!).followSomeBodyAction(userId, object : Callback<FollowUserBean>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: FollowUserBean, extra: Int) =
                ToastUtil.showTipToast(hostContext, if (bean.is_follow == 1) "关注成功" else "已取消关注")

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(hostContext, msg)
        })
    }

    //收藏房间（再点取消），收藏时告诉房间里的人
    private fun collect() {
        // The same request toggles the state. Only a result of 1 (collected) tells the room.
        NetService.getInstance(hostContext!!).followChat(ChatManager.roomId, object : Callback<FollowResultBean>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: FollowResultBean, extra: Int) {
                collect_tv.text = if (bean.is_collect == 1) "已收藏" else "收藏"
                if (bean.is_collect == 1) {
                    ChatManager.sendMsg(MsgType.ROOM_COLLECT, "收藏了房间", ChatManager.roomId)
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(hostContext, msg)
        })
    }

    //砸金蛋：砸蛋、记录、奖池、排行和规则
    private fun showGoldEgg() {
        val fm = childFragmentManager
        // lateinit lets the listener refer to the dialog that is still being built.
        lateinit var egg: GoldEggDialog
        egg = GoldEggDialog(hostContext!!, object : GoldEggDialog.EggActionListener {
            override fun smash(type: Int, publicWinning: Int, cost: Int) = egg.smashEgg(type, publicWinning, cost)

            override fun onRankClick() = RankingDialog().onShow(fm)

            override fun onPrizePoolClick() = JackpotDialog().show(fm, "JackpotDialog")

            override fun onRecordClick() = WinningListDialog().show(fm, "WinningListDialog")

            override fun onRuleClick() = EggRuleFragment().onShow(fm)
        })
        egg.show()
    }

    //房间榜单：聊天室为魅力榜和贡献榜，电台为贡献榜和守护榜
    private fun showRank(show: Boolean) {
        // Showing replaces whatever is in rank_fl, with tab argument 1 for radio and 0 otherwise.
        // Hiding only acts when a rank fragment exists.
        val rank = childFragmentManager.findFragmentById(R.id.rank_fl)
        if (show) {
            rank_layout.visibility = View.VISIBLE
            childFragmentManager.beginTransaction()
                .replace(R.id.rank_fl, RoomRankTabsFragment.newInstance(ChatManager.roomId, 0, if (ChatManager.roomType == 2) 1 else 0)).commit()
        } else if (rank != null) {
            rank_layout.visibility = View.GONE
            childFragmentManager.beginTransaction().remove(rank).commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideRank(bean: RankDialoghideBean) = showRank(false)

    //更多：声音、音乐库、调音台、特效、公屏、举报、房间设置、清魅力、关房、表情、排麦、开闭麦；分享
    private fun showMore() {
        val context = hostContext!!
        val roomId = ChatManager.roomId
        val dialog = ChattingMoreOperateNewDialog.newInstance(false)
        dialog.setListener(object : ChattingMoreOperateNewDialog.OperateListener {
            override fun toggleSound() = ChatManager.setMuted(!ChatManager.isSoundOff())

            override fun openMusicLibrary() = MusicLoader.loadMyMusic {
                if (isAttached) {
                    val list = RecyclerView(context)
                    list.layoutManager = LinearLayoutManager(context)
                    list.adapter = MusicAdapter(ArrayList(LitePal.findAll(MusicBean::class.java)))
                    Dialog(context, R.style.common_dialog).apply { setContentView(list) }.show()
                }
            }

            override fun reportRoom() = report(roomId, 2)

            override fun openRoomSettings() {
                ARouter.getInstance().build("/app/create_chat").withInt("type", ChatManager.roomType).withString("room_id", roomId).navigation(context)
            }

            override fun openSoundConsole() =
                if (ChatManager.getVolumeMode() == 1) VoiceSettingDialog().onShow(childFragmentManager) else VolumeDialog(context).show()

            // This client's copy is echoed locally too, so handleMsg's CLEAR_CHAT branch clears
            // its own list as well.
            override fun clearPublicScreen() = ChatManager.sendMsg(MsgType.CLEAR_CHAT, "管理员清空了公屏", roomId)

            override fun setPublicShut(open: Int) {
                // open 1 closes the screen and any other value opens it. After the server accepts,
                // the room is told by message.
                NetService.getInstance(context).chatCloseScreen(open.toString(), roomId, object : Callback<BaseBean>() {
                    override fun isAlive() = isAttached

                    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) = ChatManager.sendMsg(
                        if (open == 1) MsgType.CLOSE_CHAT else MsgType.OPEN_CHAT, if (open == 1) "管理员关闭了公屏" else "管理员打开了公屏", roomId)

                    override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(context, msg)
                })
            }

            override fun toggleSpecialEffect() = GiftManager.getInstance().toggleEffect()

            override fun forceCloseRoom() {
                NetService.getInstance(context).superRoomClose(roomId, object : Callback<BaseBean>() {
                    override fun isAlive() = isAttached

                    // After the force close succeeds, the page leaves with done, so it removes
                    // itself once the leave completes.
                    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) = ChatManager.leaveRoom(done = object : ChatManager.DoneCallback {
                        override fun onDone() = removeSelf()
                    })

                    override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(context, msg)
                })
            }

            override fun clearCharm() = ChatManager.clearMike(context, 8)

            override fun closeRoom() = ChatManager.closeRoom(context)

            override fun toggleMic() = ChatManager.toggleMic(context)

            override fun openApplyList() = showApplyList()

            override fun openEmoji() = EmojiDialog().onShow(childFragmentManager)

            override fun onDialogDismiss() {}
        })
        dialog.onShow(childFragmentManager)
        // requireView needs the dialog's view to exist right after onShow. Share targets are
        // numbered 1–5 in the id order below.
        val view = dialog.requireView()
        intArrayOf(R.id.share_wechat_tv, R.id.share_moments_tv, R.id.share_qq_tv, R.id.share_qzone_tv, R.id.share_weibo_tv).forEachIndexed { i, id ->
            view.findViewById<View>(id).setOnClickListener {
                dialog.dismiss()
                ShareHelper.shareContent(context, i + 1, AppConfig.imDevelop.new_main + "/share?id=" + roomId,
                    "我正在猫耳语音房间聊天，快来一起吧", room_name_tv.text.toString(), ChatManager.getBackgroundUrl(), roomId)
            }
        }
    }

    //排麦：同意申请上麦的人
    private fun showApplyList() {
        val context = hostContext!!
        // Each entry approves with action 0; failures only show a toast.
        NetService.getInstance(context).getRadioApplyList(ChatManager.roomId, object : Callback<ApplyInfoList>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: ApplyInfoList, extra: Int) {
                val dialog = Dialog(context, R.style.common_dialog)
                dialog.setMenu(bean.list.map { user ->
                    "同意 ${user.nickname}" to {
                        dialog.dismiss()
                        ChatManager.approveMic(context, 0, user, object : ChatManager.MicCallback {
                            override fun onSuccess() {}

                            override fun onFail(msg: String) = ToastUtil.showNoticeToast(context, msg)
                        })
                    }
                })
                dialog.show()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(context, msg)
        })
    }

    override fun onMsgAdd(type: Int, msgs: MutableList<MsgBean>) {
        // The scroll position is read before notifying, so the list follows new messages only if
        // the user was already at the bottom. The new messages are already at the end of the list:
        // size 10 with 2 new inserts at 8 for 2.
        val bottom = isScrollToBottom()
        wordListAdapter.notifyItemRangeInserted(ChatManager.getMsgList().size - msgs.size, msgs.size)
        if (bottom) {
            word_list.scrollToPosition(wordListAdapter.itemCount - 1)
        }
        msgs.forEach { handleMsg(it) }
    }

    override fun onMsgUpdate(type: Int, position: Int, count: Int, msgs: MutableList<MsgBean>) {
        // Only the replaced position is redrawn.
        wordListAdapter.notifyItemChanged(position)
    }

    private fun handleMsg(msg: MsgBean) {
        // True when the message is addressed to this user.
        val toMe = msg.toUserInfo.user_id == AppConfig.userId
        when (msg.opt) {
            MsgType.GIFT -> showGift(msg)
            MsgType.EMOJI -> showEmoji(msg)
            MsgType.GOLDEN_EGGS_UPGRADE -> {
                AppConfig.isOpenEggs = true
                EggUpgradeDialog(hostContext!!).show()
            }
            // CLOSE_CHAT stores 1 (closed) and OPEN_CHAT stores 0.
            MsgType.CLOSE_CHAT, MsgType.OPEN_CHAT -> ChatManager.setPublicScreenState(if (msg.opt == MsgType.CLOSE_CHAT) 1 else 0)
            MsgType.CLEAR_CHAT -> {
                // The identity check keeps only this clear message itself, so the screen shows
                // just that notice after a full redraw.
                ChatManager.getMsgList().retainAll { it === msg }
                wordListAdapter.notifyDataSetChanged()
            }
            MsgType.BAN_USER_WORD -> if (toMe) ChatManager.selfInfo.speak = msg.toUserInfo.speak
            // The invited user puts themselves on the seat carried in toUserInfo.type, as set by
            // inviteUser.
            MsgType.INVITE_TO_MIC -> if (toMe) ChatManager.pullToMic(hostContext!!, AppConfig.userId, msg.toUserInfo.type)
            // Seat and notice changes are not applied from the message; the seats and room info
            // are fetched again.
            MsgType.UP_TO_MIC, MsgType.DOWN_FROM_MIC, MsgType.REMOVE_MIC, MsgType.LOCK_MIC, MsgType.BAN_MIC,
            MsgType.BAN_USER_MIC, MsgType.APPLY_MIC_AGREE, MsgType.CLEAR_MIKE, MsgType.REFRESH_MIC, MsgType.NOTICE -> refreshMics()
            else -> {}
        }
    }

    //礼物动画：宝箱从送礼人飞出，其他礼物弹送礼条、svga 和飞向收礼人的礼物；聊天室的麦位加魅力值
    private fun showGift(msg: MsgBean) {
        // GIFT messages must carry a giftBean.
        val gift = msg.giftBean!!
        val from = seatOf(msg.fromUserInfo.user_id)
        val manager = GiftManager.getInstance()
        // Type 4 animates only from the sender's seat; every other type shows the banner, the svga
        // and a flight to the receiver. A seat of 0 means that user is not seated.
        if (gift.giftType == 4) {
            manager.showGiftAnimation(gift, from)
        } else {
            manager.showGiftMessageWithSvga(
                msg.fromUserInfo.face, msg.fromUserInfo.nickname, gift.giftName, msg.toUserInfo.nickname, gift.giftIcon,
                gift.giftNum, msg.fromUserInfo.user_id, msg.toUserInfo.user_id, gift.giftId, gift.giftLucky, gift.giftReward, gift.giftUrl
            )
            manager.showSvgGift(gift.giftNum, gift.giftUrl, gift.giftIcon, from, seatOf(msg.toUserInfo.user_id))
        }
        // Charm is added to seats only outside radio rooms.
        if (ChatManager.roomType != 2) {
            mic_view.addGiftMike(msg)
        }
    }

    //表情在发送人的麦位上播放
    private fun showEmoji(msg: MsgBean) {
        // Seat index is 0-based; -1 when the sender is not seated.
        val seat = seatOf(msg.fromUserInfo.user_id) - 1
        if (ChatManager.roomType == 2) station_mic_view.showEmoji(seat, msg.emojiBean) else mic_view.showEmoji(seat, msg.emojiBean)
    }

    //全服礼物飘屏
    override fun isValid(status: String): Boolean {
        // Any parse exception means false. Only full-service gifts from the big group are taken
        // and shown; returning true marks the message as handled.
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
        // The report reschedules itself after success and after any error except 1008. On 1008 it
        // does not reschedule. It leaves locally without a server leave request, since done is
        // null, opens the closing page and removes this fragment.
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
        // commitAllowingStateLoss lets the removal happen even after the state has been saved;
        // isAdded skips it when already removed.
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // Stops the stay timer and both jobs, then unregisters. msgListener is cleared only if it
        // is still this fragment, so a newer registration is not wiped.
        handler.removeCallbacks(stayTask)
        uiJob?.cancel()
        timeJob?.cancel()
        EventCenter.unregister(this)
        EventBus.getDefault().unregister(this)
        if (ChatManager.msgListener === this) {
            ChatManager.msgListener = null
        }
        GiftManager.getInstance().stopAnimation()
        super.onDestroyView()
    }
}
