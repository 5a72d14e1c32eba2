/*
 * Keeps the state of the one chat room the user is in, shared by the whole process: room id and
 * type, own seat and mic, the message list, the Agora RtcEngine and background music. init must
 * run first, because it creates the engine that every later call reaches through rtcEngine!!.
 * Entering goes enterRoom → joinRoom, where the server reply goes to RoomJoinCallback, then
 * joinChannel, which sets roomId, joins the voice channel and fetches room details. Group messages
 * from roomMsgListener and your own sent messages both pass through receiveMsg, which updates msgs
 * and posts UI tasks to the main handler. exitRoom undoes the room state, and roomId "" means no
 * room.
 */
package com.elnoren.chatting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.bean.BanUserStatusBean
import com.elnoren.chatting.bean.HostInfoBean
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.chatting.bean.RoleSetBean
import com.elnoren.chatting.bean.ShowUserCardBean
import com.elnoren.chatting.bean.UserStatusBean
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.service.ChatServiceHelper
import com.elnoren.chatting.ui.dialog.PasswordDialog
import com.elnoren.common.bean.EmojiItemBean
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgGiftBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.bean.event.NetWorkBean
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.core.listener.StateListener
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

/**
 * 聊天室管理：进房/开房/离开，IM 群组和语音频道，麦位操作，房间消息，调音台和音乐
 */
object ChatManager {

    /**
     * Result of room actions. onError may get an empty message: enterRoom passes "" when the chat
     * service cannot be obtained.
     */
    interface ActionCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    interface MicCallback {
        fun onSuccess()
        fun onFail(msg: String)
    }

    interface DoneCallback {
        fun onDone()
    }

    /**
     * Set by the room page. receiveMsg does not call it directly; it posts the tasks that notify
     * it onto the main-looper handler.
     */
    interface RoomMsgListener {
        fun onMsgAdd(type: Int, msgs: MutableList<MsgBean>)
        fun onMsgUpdate(type: Int, position: Int, count: Int, msgs: MutableList<MsgBean>)
    }

    interface AudioVolumeListener {
        fun onVolume(volumes: MutableMap<Int, Int>)
        fun onUpdate()
    }

    interface MicStateCallback {
        fun onDelay(delay: Int)
    }

    //原声,老男孩,小男孩,小女孩,猪八戒,空灵,绿巨人
    private val voiceChangers = intArrayOf(
        Constants.VOICE_CHANGER_OFF,
        Constants.VOICE_CHANGER_OLDMAN,
        Constants.VOICE_CHANGER_BABYBOY,
        Constants.VOICE_CHANGER_BABYGIRL,
        Constants.VOICE_CHANGER_ZHUBAJIE,
        Constants.VOICE_CHANGER_ETHEREAL,
        Constants.VOICE_CHANGER_HULK
    )

    /**
     * Main-thread handler. Message notifications, ResetStateRunnable and ResumeMicTask are posted
     * here, so they run on the UI thread after the current call returns.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Set by init. leaveRoom, reconnect and the playMusic failure toast use it, so reading it
     * before init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    //当前房间，"" 为不在房间
    @JvmStatic
    var roomId = ""

    //0 聊天室，1 公会房，2 电台
    var roomType = 0
    var isJoining = false
    //头条价格：进房后为房间的，之前为配置的
    var headlineCost = 0
        get() = if (field == 0) AppConfig.imDevelop.headline_cost.toIntOrNull() ?: 0 else field
    /**
     * 0 means no host is known. isRoomOwner requires a nonzero value, so a user id of 0 never
     * counts as owner.
     */
    var hostUserId = 0
    /**
     * The setter copies first_sign into selfInfo, with null giving 0. That flag then travels in
     * every message, because sendMsg starts from a copy of selfInfo.
     */
    var userStatus: UserStatusBean? = null
        set(value) {
            field = value
            selfInfo.first_sign = value?.first_sign ?: 0
        }

    var hostInfo: HostInfoBean? = null

    //自己的麦位信息
    var selfInfo = UserInfo()
    /**
     * When null, receiveMsg appends new messages to msgs itself. When set, new messages go to a
     * posted AddMsgTask instead of addMsg.
     */
    var msgListener: RoomMsgListener? = null
    var audioVolumeListener: AudioVolumeListener? = null
    var micStateCallback: MicStateCallback? = null

    /**
     * Created in init. Every use asserts it is non-null with !!.
     */
    private var rtcEngine: RtcEngine? = null
    /**
     * Held weakly so the room Activity is not kept alive. get() can return null, and
     * onNetWorkChanged passes that null on to reconnect.
     */
    private var roomActivity: WeakReference<Activity>? = null
    /**
     * The same instance is handed out by getMsgList and used as the adapter's backing list.
     * exitRoom clears it.
     */
    private val msgs = ArrayList<MsgBean>()
    /**
     * 0 means not on a seat; any other value is the seat number given to setMicPosition.
     */
    private var micPosition = 0
    private var micOpen = false
    private var soundOff = false
    //公屏：0 打开，1 关闭
    private var publicScreenState = 0
    /**
     * Starts at -1; only setChannelState writes it in this object.
     */
    private var channelState = -1
    private var liveFinished = false
    private var inviting = false
    /**
     * Agora role, which joinChannel and setMicPosition keep in step with the engine; getVolumeMode
     * exposes it.
     */
    private var clientRole = Constants.CLIENT_ROLE_AUDIENCE

    /**
     * Both default to 100. bgmVolume is applied again after every playMusic, because a new mix
     * starts at the engine's own level.
     */
    private var bgmVolume = 100
    private var recordVolume = 100
    private var voiceType = 0
    private var voiceSwitchOn = false
    private var earMonitorOn = false
    private var currentMusic: MusicBean? = null
    private var playing = false

    /**
     * Headline and send timing values, stored only; callers read them through the getters and
     * setters below.
     */
    private var topMsgTime = 0L
    private var topMsgInterval = 0L
    private var lastSendTime = 0L
    private var sendInterval = 0L

    //房间群消息
    private val roomMsgListener = object : StateListener {
        // Parses each group message. It returns false (not handled) when parsing fails, when no
        // room is joined, or when neither roomId nor chatId equals the current room. For example,
        // with roomId "A", a message with roomId "B" and chatId "A" is still accepted.
        override fun isValid(status: String): Boolean {
            val msg = try {
                gson.fromJson(status, MsgBean::class.java)
            } catch (e: JsonParseException) {
                null
            }
            if (msg == null || roomId.isEmpty() || (msg.roomId != roomId && msg.chatId != roomId)) {
                return false
            }
            receiveMsg(msg)
            return true
        }
    }

    /**
     * Order matters: create the engine with the app id resource, use the live-broadcast profile,
     * then report volumes every 500 ms with smoothing 3 and no voice-activity detection. The
     * isRegistered guard stops EventBus from throwing if init runs twice; the EventCenter
     * registration has no such guard.
     */
    fun init(app: Application) {
        context = app
        rtcEngine = RtcEngine.create(app, app.getString(R.string.agora_app_id), AgoraEventHandler())
        rtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        rtcEngine!!.enableAudioVolumeIndication(500, 3, false)
        EventCenter.register(roomMsgListener)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /*************************** 进房、开房、离开 ***************************/

    //聊天服务没有绑定时提示并重新绑定，绑定后再进房
    @JvmStatic
    fun enterRoom(context: Context, roomId: String, callback: ActionCallback) {
        // If the service cannot be obtained (true asks for it to be rebound), the caller gets
        // onError("") and no join request is sent.
        if (ChatServiceHelper.obtainService(context.applicationContext as Application, true) == null) {
            callback.onError("")
            return
        }
        joinRoom(context, roomId, callback = callback)
    }

    fun joinRoom(
        context: Context,
        roomId: String,
        password: String = "",
        forceJoin: Boolean = false,
        callback: ActionCallback
    ) {
        // Set to true before the request goes out.
        isJoining = true
        if (context is Activity) {
            // Only an Activity context is remembered; otherwise the earlier reference stays as it
            // was.
            roomActivity = WeakReference(context)
        }
        // The password, forceJoin and callback all go to RoomJoinCallback, which handles the
        // server reply.
        NetService.getInstance(context)
            .joinChatRoom(roomId, password, RoomJoinCallback(roomId, context, callback, forceJoin, password))
    }

    /**
     * The dialog's PasswordInputListener gets the caller's callback along with the room id.
     */
    fun requestPassword(context: Context, roomId: String, callback: ActionCallback) {
        PasswordDialog(context, PasswordInputListener(callback, context, roomId)).show()
    }

    /**
     * 加入语音频道并取房间详情；房主（forceJoin）以主播身份进入
     */
    fun joinChannel(
        context: Context,
        roomId: String,
        agoraToken: String,
        forceJoin: Boolean,
        callback: ActionCallback
    ) {
        // roomId is set before joining, so from here isInRoom is true and roomMsgListener accepts
        // this room's messages.
        this.roomId = roomId
        // With forceJoin the user is a broadcaster and resumeMic(true) opens the mic
        // (updateMicState(0) unmutes). Otherwise the user is an audience member and the mic starts
        // muted.
        clientRole = if (forceJoin) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
        rtcEngine!!.setClientRole(clientRole)
        resumeMic(forceJoin)
        // The Agora uid is the app user id, and the optional info is empty.
        rtcEngine!!.joinChannel(agoraToken, roomId, "", AppConfig.userId)
        // The reset runs on the main thread after joinChannel returns.
        handler.post(ResetStateRunnable)
        // Room type 2 (radio) uses the radio detail request; other types use the chat room info
        // request.
        if (roomType == 2) {
            NetService.getInstance(context).radioChatDetail(roomId, RadioJoinChatRoomCallback(context, roomId, callback))
        } else {
            NetService.getInstance(context).getChatRoomInfo(roomId, JoinChatRoomCallback(context, roomId, callback))
        }
    }

    /**
     * 离开房间（房主离开即关闭），服务器确认后退群再回调 done。
     * 换房间时（done 为空）只退群和频道：服务器在进新房间时把人移出旧房间
     */
    fun leaveRoom(type: Int = roomType, done: DoneCallback? = null) {
        // The id is captured first, because exitRoom clears roomId.
        val id = roomId
        // With no done, nothing asks the server to leave. The code only sends NoopCallback through
        // EventCenter for the room and then runs exitRoom at once.
        if (done == null) {
            EventCenter.send(id, NoopCallback())
            exitRoom()
            return
        }
        val service = NetService.getInstance(context)
        // Local cleanup runs before the caller's done, which the room page uses to remove itself.
        val exit = object : DoneCallback {
            override fun onDone() {
                exitRoom()
                done.onDone()
            }
        }
        if (type == 2) {
            service.leaveRadioChat(id, LiveFinishActionCallback(exit))
        } else {
            service.leaveChat(id, AppConfig.userId, type, UniqueIdActionCallback(exit))
        }
    }

    /**
     * 房主关闭房间并显示关播结果；之后由房间页面 leaveRoom 退出
     */
    fun closeRoom(context: Context) {
        // Type 1 marks the live as finished before the close request and needs AppConfig.localUser
        // to be non-null. Type 2 and all other types send leave requests with their own callbacks.
        when (roomType) {
            2 -> NetService.getInstance(context).leaveRadioChat(roomId, LiveFinishDialogCallback(context))
            1 -> {
                setLiveFinished(true)
                NetService.getInstance(context).sociatyChatClose(roomId, LiveFinishCallback(AppConfig.localUser!!.face, context))
            }
            else -> NetService.getInstance(context).leaveChat(roomId, AppConfig.userId, roomType, UniqueIdResetCallback())
        }
    }

    /**
     * Leaves the voice channel and stops mixing only if a song is loaded. It then clears roomId,
     * the messages and the public-screen state. setMicPosition(0) moves a broadcaster back to
     * audience unless isRoomOwner still holds, since hostUserId is not reset here.
     */
    private fun exitRoom() {
        rtcEngine!!.leaveChannel()
        if (currentMusic != null) {
            rtcEngine!!.stopAudioMixing()
            currentMusic = null
            playing = false
        }
        roomId = ""
        msgs.clear()
        publicScreenState = 0
        setMicPosition(0)
    }

    @JvmStatic
    fun createRoom(
        activity: Activity,
        topic: String,
        name: String,
        icon: String,
        bg: String,
        type: Int,
        way: Int,
        password: String,
        note: String,
        labelId: String,
        callback: ActionCallback
    ) {
        // Every field is forwarded unchanged; CreateChatRoomCallback handles the result with the
        // activity.
        NetService.getInstance(activity).createChatRoom(
            topic, name, icon, bg, type, way, password, note, labelId,
            CreateChatRoomCallback(activity, callback)
        )
    }

    fun createRadioRoom(activity: Activity, name: String, icon: String, note: String, labelId: String, callback: ActionCallback) {
        NetService.getInstance(activity).createRadioChatRoom(name, icon, note, labelId, CreateRadioRoomCallback(activity, callback))
    }

    //IM 重连后确认是否还在房间，不在则重新进房
    fun reconnect(activity: Activity?, roomId: String, callback: MicCallback) {
        // The request uses the stored application context. The activity, which may be null, goes
        // only to JoinChatCallback.
        NetService.getInstance(context).reconnection(roomId, JoinChatCallback(activity, roomId, callback))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChanged(bean: NetWorkBean) {
        if (bean.connected && roomId.isNotEmpty()) {
            reconnect(roomActivity?.get(), roomId, object : MicCallback {
                override fun onSuccess() {}

                override fun onFail(msg: String) {
                    ToastUtil.showNoticeToast(context, msg)
                }
            })
        }
    }

    fun isRoomOwner() = hostUserId != 0 && hostUserId == AppConfig.userId

    fun isRoomManager() = userStatus?.user_role == 1

    //>0 房主或管理员
    fun getAdminLevel() = userStatus?.user_role ?: 0

    /**
     * Only super_manager == 1 counts; a null userStatus gives false.
     */
    fun canForceCloseRoom() = userStatus?.super_manager == 1

    @JvmStatic
    fun isInRoom() = roomId.isNotEmpty()

    //上麦需申请：电台
    fun isApplyListEnabled() = roomType == 2

    fun getPublicScreenState() = publicScreenState

    /**
     * 0 means open and 1 means closed. The room page sets it from CLOSE_CHAT and OPEN_CHAT
     * messages, and its input check reads it.
     */
    fun setPublicScreenState(state: Int) {
        publicScreenState = state
    }

    //有密码的房间
    fun isRoomLocked() = hostInfo?.locked == 1

    fun getBackgroundUrl() = hostInfo?.backdrop ?: ""

    //麦上表情随特效开关
    @JvmStatic
    fun isEmojiEnabled() = AppConfig.isOpenAnim

    /**
     * Both setters below only store their flag; nothing in this object reads inviting or
     * liveFinished back.
     */
    fun setInviting(inviting: Boolean) {
        this.inviting = inviting
    }

    fun setChannelState(state: Int) {
        channelState = state
    }

    fun setLiveFinished(finished: Boolean) {
        liveFinished = finished
    }

    /*************************** 房间消息 ***************************/

    @JvmStatic
    @JvmOverloads
    fun sendMsg(
        type: MsgType,
        content: String,
        roomId: String,
        uniqueId: String = "",
        giftBean: MsgGiftBean? = null,
        emojiBean: EmojiItemBean? = null,
        userInfo: UserInfo? = null
    ) {
        // The sender info starts as a copy of selfInfo, keeping seat status, speak and first_sign.
        // When a local user exists, its profile fields are laid over the copy. toUserInfo defaults
        // to an empty UserInfo.
        val user = AppConfig.localUser
        val from = selfInfo.copy()
        if (user != null) {
            from.user_id = user.user_id
            from.nickname = user.nickname
            from.face = user.face
            from.charm_level = user.charm_level
            from.wealth_level = user.wealth_level
            from.seat_frame = user.seat_frame
            from.effects = user.effects
            from.head_img = user.head_img
            from.body_img = user.body_img
        }
        val msg = MsgBean(
            opt = type, content = content, roomId = roomId, uniqueId = uniqueId, giftBean = giftBean,
            emojiBean = emojiBean, toUserInfo = userInfo ?: UserInfo(), fromUserInfo = from
        )
        // The message is serialised once. The same JSON goes to the group through EventCenter with
        // a retry listener, and is shown locally through sendJson.
        val json = gson.toJson(msg)
        EventCenter.send(roomId, json, SendRetryListener(roomId, AtomicReference(msg)))
        sendJson(json)
    }

    //自己发的公屏文字
    fun recordSentText(text: String) {
        // Goes to whichever room is current.
        sendMsg(MsgType.TEXT_MSG, text, roomId)
    }

    //自己发出的消息显示到消息列表
    fun sendJson(json: String) {
        // Parsing the JSON again gives the local list its own MsgBean, separate from the one held
        // by SendRetryListener.
        receiveMsg(gson.fromJson(json, MsgBean::class.java))
    }

    /**
     * Dedupe by uniqueId: an empty uniqueId always counts as new. A match is replaced in place at
     * once, and only the notification is posted. For example, if "x" sits at index 3 and "x"
     * arrives, msgs[3] is replaced and NotifyMsgTask(3) is posted. New messages are deferred to
     * AddMsgTask when a listener exists, and appended directly when none does.
     */
    private fun receiveMsg(msg: MsgBean) {
        val ref = AtomicReference<MsgBean?>(msg)
        val position = if (msg.uniqueId.isEmpty()) -1 else msgs.indexOfFirst { it.uniqueId == msg.uniqueId }
        if (position >= 0) {
            msgs[position] = msg
            if (msgListener != null) handler.post(NotifyMsgTask(position, ref))
        } else if (msgListener != null) {
            handler.post(AddMsgTask(ref))
        } else {
            addMsg(msg)
        }
    }

    /**
     * Returns the live list, not a copy; CLEAR_CHAT handling on the room page edits it in place.
     */
    fun getMsgList(): MutableList<MsgBean> = msgs

    fun addMsg(msg: MsgBean) {
        msgs.add(msg)
    }

    /**
     * Only builds the notice; it is not added to msgs.
     */
    fun createNoteMsg(note: String) = MsgBean(opt = MsgType.NOTICE, content = note, roomId = roomId)

    /*************************** 麦位 ***************************/

    fun getMicPosition() = micPosition

    //上麦为主播身份并打开麦克风，下麦为观众
    fun setMicPosition(position: Int) {
        // A nonzero seat makes the user a broadcaster and posts ResumeMicTask. Seat 0 demotes only
        // a broadcaster who is not the owner and mutes their mic. The owner stays a broadcaster
        // with the mic state unchanged.
        micPosition = position
        if (position != 0) {
            clientRole = Constants.CLIENT_ROLE_BROADCASTER
            rtcEngine!!.setClientRole(clientRole)
            handler.post(ResumeMicTask)
        } else if (clientRole == Constants.CLIENT_ROLE_BROADCASTER && !isRoomOwner()) {
            clientRole = Constants.CLIENT_ROLE_AUDIENCE
            rtcEngine!!.setClientRole(clientRole)
            resumeMic(false)
        }
    }

    fun isMicOpen() = micOpen

    //muted: 1 关麦，0 开麦
    fun updateMicState(muted: Int) {
        // Any value other than 0 counts as muted. For example, 1 sets micOpen to false and calls
        // muteLocalAudioStream(true).
        micOpen = muted == 0
        rtcEngine!!.muteLocalAudioStream(!micOpen)
    }

    //麦位状态随自己的消息带出：2 为闭麦
    fun broadcastMicState(muted: Int) {
        // Only 1 gives status 2; every other value gives 0. The status reaches others through the
        // selfInfo copy in sendMsg.
        selfInfo.status = if (muted == 1) 2 else 0
    }

    fun resumeMic(open: Boolean) {
        // true maps to 0 (open) and false maps to 1 (muted).
        updateMicState(if (open) 0 else 1)
    }

    /**
     * Radio rooms (type 2) and other rooms use separate apply requests.
     */
    fun applyMic(context: Context) {
        if (roomType == 2) {
            NetService.getInstance(context).stationApplyMic(roomId, RadioApplyMicCallback(context))
        } else {
            NetService.getInstance(context).applyMic(roomId, ApplyMicCallback(context))
        }
    }

    //action 0 同意，1 拒绝
    fun approveMic(context: Context, action: Int, user: UserInfo, callback: MicCallback) {
        if (roomType == 2) {
            // action 0 accepts and 1 refuses; the action, user and caller callback go to the
            // type-specific callback.
            NetService.getInstance(context).radioApplyMicOpt(roomId, user.user_id, action, RadioApproveMicCallback(action, user, callback, context))
        } else {
            NetService.getInstance(context).applyMicOpt(roomId, user.user_id, action, ApproveMicCallback(action, user, callback, context))
        }
    }

    //自己上麦（way 为麦位）或下麦（way 为 0）
    fun changeMic(context: Context, way: Int, isUpdate: Boolean = false, showDialog: Boolean = false) {
        // way 0 takes the user off the mic; a positive way is the target seat.
        if (roomType == 2) {
            NetService.getInstance(context).radioMicCtrl(roomId, way, MicStatusCallback(isUpdate, showDialog, context))
        } else {
            NetService.getInstance(context).micCtrl(roomId, way, MicStatusCallback(isUpdate, showDialog, context))
        }
    }

    //被邀请后抱上麦
    fun pullToMic(context: Context, userId: Int, way: Int) {
        if (roomType == 2) {
            // Both branches use MicStatusCallback with isUpdate false and showDialog true.
            NetService.getInstance(context).radioChatBarley(roomId, userId, way, MicStatusCallback(false, true, context))
        } else {
            NetService.getInstance(context).chatBarley(roomId, userId, way, MicStatusCallback(false, true, context))
        }
    }

    //主持人：0 抱下麦，-1 邀请上麦，-2 锁麦/解锁
    fun operateMic(context: Context, action: Int, user: UserInfo, way: Int) {
        // Action values other than 0, -1 and -2 do nothing. For -2, the user's current id chooses
        // the request: -1 (locked) sends 0, anything else sends 1.
        val service = NetService.getInstance(context)
        when (action) {
            0 -> service.chatDown(roomId, user.user_id, MicOperationCallback(action, user, context))
            -1 -> service.micCtrl4Host(roomId, user.user_id, way, MicOperationCallback(action, user, context))
            -2 -> service.lockMic(roomId, if (user.user_id == -1) 0 else 1, way, MicOperationCallback(action, user, context))
        }
    }

    fun removeMic(context: Context, user: UserInfo) {
        if (roomType == 2) {
            NetService.getInstance(context).radioChatDown(roomId, user.user_id, RadioRemoveMicCallback(user, context))
        } else {
            NetService.getInstance(context).chatDown(roomId, user.user_id, RemoveMicCallback(user, context))
        }
    }

    //userId -1 锁麦，0 解锁；way 为麦位
    fun lockMic(context: Context, user: UserInfo, userId: Int, way: Int) {
        // Here userId is the state wanted, not the seat's current user: -1 sends 1 (lock) and 0
        // sends 0. This is the reverse of how operateMic reads user.user_id.
        val lock = if (userId == -1) 1 else 0
        if (roomType == 2) {
            NetService.getInstance(context).radioLockMic(roomId, lock, way, MicLockTypeCallback(user, context))
        } else {
            NetService.getInstance(context).lockMic(roomId, lock, way, MicLockCallback(user, userId, way, context))
        }
    }

    //主持人开关自己的麦
    fun toggleMic(context: Context) {
        // Sends 0 when the mic is open and 1 when it is closed. micOpen itself is not changed
        // here.
        NetService.getInstance(context).openMic(roomId, if (micOpen) 0 else 1, MicCtrlCallback(context))
    }

    //关闭（2）/打开（3）麦位的麦克风
    fun banMic(context: Context, user: UserInfo, way: Int) {
        // A seat with status 2 gets type 3 (open); any other status gets type 2 (close).
        val type = if (user.status == 2) 3 else 2
        if (roomType == 2) {
            NetService.getInstance(context).radioLockMic(roomId, type, way, SetMicStatusCallback(user, context))
        } else {
            NetService.getInstance(context).lockMic(roomId, type, way, BanMicCallback(user, way, context))
        }
    }

    //mode 0 禁麦，1 禁言（再次操作为解除）
    fun banUser(context: Context, mode: Int, user: UserInfo) {
        NetService.getInstance(context).banUser4Host(roomId, user.user_id, mode, BanUserCallback(mode, user, context))
    }

    //清除魅力值：way 为麦位序号，8 为全部
    fun clearMike(context: Context, way: Int) {
        // way 8 clears every seat.
        NetService.getInstance(context).clearMike(roomId, way, ClearMicCallback(way, context))
    }

    fun kickUser(context: Context, user: UserInfo) {
        NetService.getInstance(context).kickOut(roomId, user.user_id, KickOutCallback(user, context))
    }

    fun showUserDetail(context: Context, user: UserInfo) {
        // context is unused. The room page's showUserCard receives this event on the main thread.
        EventBus.getDefault().post(ShowUserCardBean(user))
    }

    fun handleUserClick(context: Context, type: Int, user: UserInfo) {
        // type is unused; the user id is passed as a string extra.
        ARouter.getInstance().build("/app/userhomepage").withString("user_id", user.user_id.toString()).navigation(context)
    }

    //type 0 禁麦，1 禁言（再次操作为解除）
    fun forbidUser(context: Context, user: UserInfo, type: String, callback: ActionCallback) {
        // type must be a decimal integer string, because toInt is used. On success,
        // BanUserCallback's handling runs first and then the caller is told. Errors go only to the
        // caller.
        val done = BanUserCallback(type.toInt(), user, context)
        NetService.getInstance(context).banUser4Host(roomId, user.user_id, type.toInt(), object : Callback<BanUserStatusBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: BanUserStatusBean, extra: Int) {
                done.onSuccess(code, bean, extra)
                callback.onSuccess()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                callback.onError(msg)
            }
        })
    }

    //设置或取消管理员
    fun manageUser(context: Context, user: UserInfo, type: Int) {
        NetService.getInstance(context).setUserRole(roomId, user.user_id.toString(), object : Callback<RoleSetBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: RoleSetBean, extra: Int) {
                // user_role 1 means manager; the value is stored on the passed user as auth. type
                // is not used.
                user.auth = bean.user_role
                ToastUtil.showTipToast(context, if (bean.user_role == 1) "已设为管理员" else "已取消管理员")
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context, msg)
            }
        })
    }

    //邀请用户上麦
    fun inviteUser(context: Context, userId: String, content: String, isAudio: Boolean, callback: ActionCallback) {
        // Seat 0 is sent with the request. On success, INVITE_TO_MIC carries the server's
        // unique_id and puts the seat from bean.way into toUserInfo.type. The invited client's
        // room page passes that type to pullToMic.
        inviting = true
        NetService.getInstance(context).micCtrl4Host(roomId, userId.toInt(), 0, object : Callback<MicStatusBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: MicStatusBean, extra: Int) {
                sendMsg(MsgType.INVITE_TO_MIC, content, roomId, bean.unique_id, userInfo = UserInfo(user_id = userId.toInt(), type = bean.way))
                callback.onSuccess()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                callback.onError(msg)
            }
        })
    }

    /*************************** 声音 ***************************/

    fun isSoundOff() = soundOff

    fun setMuted(muted: Boolean) {
        // Mutes or unmutes every remote stream at once; setNoDisturb is just another name for
        // this.
        soundOff = muted
        rtcEngine!!.muteAllRemoteAudioStreams(muted)
    }

    //免打扰：不听房间里的声音
    fun setNoDisturb(noDisturb: Boolean) = setMuted(noDisturb)

    fun setSpeaker(on: Boolean) {
        rtcEngine!!.setEnableSpeakerphone(on)
    }

    //Agora 角色：1 主播，2 观众（观众不能调录音音量）
    fun getVolumeMode() = clientRole

    fun getBgmVolume() = bgmVolume

    /**
     * Stored as well as applied, so playMusic can apply it again to the next song.
     */
    fun setBgmVolume(volume: Int) {
        bgmVolume = volume
        rtcEngine!!.adjustAudioMixingVolume(volume)
    }

    fun getRecordVolume() = recordVolume

    fun setRecordVolume(volume: Int) {
        recordVolume = volume
        rtcEngine!!.adjustRecordingSignalVolume(volume)
    }

    fun getVoiceTypeIndex() = voiceType

    /**
     * The index is stored even while the switch is off and applied later by setVoiceSwitchOn. It
     * must be 0–6 to index voiceChangers.
     */
    fun setVoiceType(index: Int) {
        voiceType = index
        if (voiceSwitchOn) {
            rtcEngine!!.setLocalVoiceChanger(voiceChangers[index])
        }
    }

    fun isVoiceSwitchOn() = voiceSwitchOn

    fun setVoiceSwitchOn(on: Boolean) {
        voiceSwitchOn = on
        // Turning off always uses VOICE_CHANGER_OFF, whatever voiceType is.
        rtcEngine!!.setLocalVoiceChanger(if (on) voiceChangers[voiceType] else Constants.VOICE_CHANGER_OFF)
    }

    fun isEarMonitorOn() = earMonitorOn

    fun setEarMonitorOn(on: Boolean) {
        earMonitorOn = on
        // Stored so the settings UI can read it back with isEarMonitorOn.
        rtcEngine!!.enableInEarMonitoring(on)
    }

    /*************************** 音乐 ***************************/

    fun isBgmEnabled() = currentMusic != null

    fun currentMusic() = currentMusic

    fun isPlaying() = playing

    fun playMusic(music: MusicBean) {
        // Plays once, without loopback-only and without replacing the mic. A nonzero return is a
        // failure: a toast is shown and the music state is left unchanged.
        if (rtcEngine!!.startAudioMixing(music.url, false, false, 1) != 0) {
            ToastUtil.showNoticeToast(context, "播放失败")
            return
        }
        rtcEngine!!.adjustAudioMixingVolume(bgmVolume)
        currentMusic = music
        playing = true
    }

    /**
     * Neither pause nor resume checks whether a song is loaded; they only flip playing.
     */
    fun pause() {
        rtcEngine!!.pauseAudioMixing()
        playing = false
    }

    fun resume() {
        rtcEngine!!.resumeAudioMixing()
        playing = true
    }

    //删除本地歌曲
    fun removeMusicAt(position: Int) {
        // position indexes the LitePal findAll result, the same query the music library dialog
        // lists. Deleting the song that is playing stops the mix first.
        val music = LitePal.findAll(MusicBean::class.java)[position]
        if (music.id == currentMusic?.id) {
            rtcEngine!!.stopAudioMixing()
            currentMusic = null
            playing = false
        }
        music.delete()
    }

    //播放下一首
    fun onAudioMixingFinished() {
        // The next song follows the current one in findAll order and wraps around. For example,
        // with 3 songs and the current one at index 2, (2+1)%3 = 0. If the current song is not
        // found, index -1 gives 0. An empty list leaves nothing playing.
        val list = LitePal.findAll(MusicBean::class.java)
        val index = list.indexOfFirst { it.id == currentMusic?.id }
        currentMusic = null
        playing = false
        if (list.isNotEmpty()) {
            playMusic(list[(index + 1) % list.size])
        }
    }

    /*************************** 头条 ***************************/

    fun getTopMsgTime() = topMsgTime

    fun setTopMsgTime(time: Long) {
        topMsgTime = time
    }

    fun getTopMsgInterval() = topMsgInterval

    fun setTopMsgInterval(interval: Long) {
        topMsgInterval = interval
    }

    fun getLastSendTime() = lastSendTime

    fun setLastSendTime(time: Long) {
        lastSendTime = time
    }

    fun getSendInterval() = sendInterval

    fun setSendInterval(interval: Long) {
        sendInterval = interval
    }
}
