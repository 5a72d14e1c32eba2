/*
 * Wraps the remote chat-room API in plain Kotlin calls. Each public method copies its arguments
 * into a fresh string map, passes that map through RequestSigner.signParams, hands the result to
 * the matching IService call and enqueues it with the caller's callback. The one IService proxy is
 * built by Retrofit from BaseService's Retrofit object when the single NetService is created
 * through getInstance, and every request goes through it. No method keeps state between calls. The
 * only values read besides the parameters are AppConfig.loginToken for a few calls, read when the
 * call is made. Results reach the caller only through the callback, never as a return value.
 */
package com.elnoren.chatting.net

import android.content.Context

import androidx.collection.ArrayMap

import com.elnoren.chatting.bean.ApplyInfoList
import com.elnoren.chatting.bean.BanUserStatusBean
import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.chatting.bean.ChatRoomInfo
import com.elnoren.chatting.bean.CreateChatBean
import com.elnoren.chatting.bean.EggIndexBean
import com.elnoren.chatting.bean.EggRankBean
import com.elnoren.chatting.bean.EggRecordBean
import com.elnoren.chatting.bean.ExchangeListBean
import com.elnoren.chatting.bean.FollowResultBean
import com.elnoren.chatting.bean.FollowUserBean
import com.elnoren.chatting.bean.GotRedPacketBean
import com.elnoren.chatting.bean.GuardWeekRankBean
import com.elnoren.chatting.bean.HostInfoBean
import com.elnoren.chatting.bean.HotMusicSearchBean
import com.elnoren.chatting.bean.JackpotBean
import com.elnoren.chatting.bean.JoinChatBean
import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.chatting.bean.MsgHistoryBean
import com.elnoren.chatting.bean.NetMusciBean
import com.elnoren.chatting.bean.RadioHourInfoBean
import com.elnoren.chatting.bean.ReconnectionBean
import com.elnoren.chatting.bean.RedPacketRankBean
import com.elnoren.chatting.bean.RoleSetBean
import com.elnoren.chatting.bean.RoomActivityImgBean
import com.elnoren.chatting.bean.RoomRadioCharmRankBean
import com.elnoren.chatting.bean.RoomRankBean
import com.elnoren.chatting.bean.TextStatusBean
import com.elnoren.chatting.bean.UniqueIdBean
import com.elnoren.chatting.bean.UserInfoList
import com.elnoren.chatting.bean.WinningInfoBean
import com.elnoren.common.bean.AppearBean
import com.elnoren.common.bean.BannerBean
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.RedPacketBaseBean
import com.elnoren.common.bean.RedPacketBean
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.RequestSigner
import com.elnoren.common.net.BaseService
import com.elnoren.common.net.Callback

import java.util.ArrayList

/**
 * The constructor is private, so instances come only from getInstance. The context is used only to
 * reach BaseService and is not kept in a field.
 */
class NetService private constructor(context: Context) {
    /**
     * Created once per NetService, and getInstance makes at most one NetService, so all methods
     * share this proxy and whatever client setup BaseService gave its Retrofit object.
     */
    private val mService: IService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)

    /**
     * type goes out as its decimal text, so type 1 is sent as "1". The method returns without
     * waiting, and the RoomRankBean or the failure arrives later on callback.
     */
    fun getRoomRankList(roomId: String, type: Int, callback: Callback<RoomRankBean>) {
        // A new map per call means concurrent requests never share or overwrite each other's
        // parameters.
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["type"] = type.toString()
        // Every put has to come before this line, because the service receives only the value that
        // signParams returns.
        mService.getRoomRankList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Same keys as getRoomRankList, sent to the radio variant in IService. Callers choose the room
     * kind by calling a different method, not by passing a flag.
     */
    fun getRoomRadioRankList(roomId: String, type: Int, callback: Callback<RoomRankBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["type"] = type.toString()
        mService.getRoomRadioRankList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Keyed by anchor_id rather than room_id, so the caller must pass the anchor's id here.
     */
    fun getRoomRadioCharmRankList(anchorId: String, type: Int, callback: Callback<RoomRadioCharmRankBean>) {
        val map = ArrayMap<String, String>()
        map["type"] = type.toString()
        map["anchor_id"] = anchorId
        mService.getRoomRadioCharmRankList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Calls IService.createChatRoomCallback with only room_id. Nothing here chains it to
     * createChatRoom, so the caller decides when to send it.
     */
    fun createChatRoomCallBack(roomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.createChatRoomCallback(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * All nine values go out as strings: text fields unchanged, type and way as decimal text. An
     * empty password or note is still sent as a key with an empty value rather than left out. The
     * parameter order differs from the key order, and every text parameter is a String, so
     * swapping chatName and topic at a call site would compile without error.
     */
    fun createChatRoom(topic: String, chatName: String, chatIcon: String, chatBg: String, type: Int, way: Int, chatPassword: String, note: String, labelId: String, callback: Callback<CreateChatBean>) {
        val map = ArrayMap<String, String>()
        map["name"] = chatName
        map["icon"] = chatIcon
        map["backdrop"] = chatBg
        map["type"] = type.toString()
        map["way"] = way.toString()
        map["password"] = chatPassword
        map["note"] = note
        map["topic"] = topic
        map["label"] = labelId
        mService.createChatRoom(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * password is always put in the map, even when empty, so the key is present for every join.
     */
    fun joinChatRoom(chatRoomId: String, password: String, callback: Callback<JoinChatBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["password"] = password
        mService.joinChatRoom(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * way is sent as its number. No range check happens here, so any Int the caller passes reaches
     * the request.
     */
    fun micCtrl(chatRoomId: String, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["way"] = way.toString()
        mService.micCtrl(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Same keys as micCtrl; only the IService method differs.
     */
    fun radioMicCtrl(chatRoomId: String, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["way"] = way.toString()
        mService.radioMicCtrl(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * userId is sent in decimal as given. Zero or negative ids are sent unchanged, unlike
     * chatBarley, which blanks them.
     */
    fun chatDown(chatRoomId: String, userId: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        mService.chatDown(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Radio counterpart of chatDown, with the same two keys.
     */
    fun radioChatDown(chatRoomId: String, userId: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        mService.radioChatDown(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * No user id is put in the map; the method sends only the room.
     */
    fun applyMic(chatRoomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.applyMic(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Same single room_id key as applyMic, routed to stationApplyMic in IService.
     */
    fun stationApplyMic(chatRoomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.stationApplyMic(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Both ints become decimal text. For example, userId 42 and type 1 give user_id "42" and type
     * "1".
     */
    fun applyMicOpt(chatRoomId: String, userId: Int, type: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["type"] = type.toString()
        map["user_id"] = userId.toString()
        mService.applyMicOpt(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Same three keys and conversion as applyMicOpt, sent to the radio variant.
     */
    fun radioApplyMicOpt(chatRoomId: String, userId: Int, type: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["type"] = type.toString()
        map["user_id"] = userId.toString()
        mService.radioApplyMicOpt(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Like micCtrl, with an extra user_id key naming the user the way value applies to.
     */
    fun micCtrl4Host(chatRoomId: String, userId: Int, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        map["way"] = way.toString()
        mService.micCtrl4Host(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Sends two separate codes, type and way, both as decimal text.
     */
    fun lockMic(chatRoomId: String, type: Int, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["type"] = type.toString()
        map["way"] = way.toString()
        mService.lockMic(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Radio counterpart of lockMic with the same keys.
     */
    fun radioLockMic(chatRoomId: String, type: Int, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["type"] = type.toString()
        map["way"] = way.toString()
        mService.radioLockMic(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The result is typed BanUserStatusBean, unlike the mic calls, which use MicStatusBean.
     */
    fun banUser4Host(chatRoomId: String, userId: Int, type: Int, callback: Callback<BanUserStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        map["type"] = type.toString()
        mService.banUser4Host(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Returns ChatRoomInfo, the same type radioChatDetail uses, so one parser handles both room
     * kinds.
     */
    fun getChatRoomInfo(chatRoomId: String, callback: Callback<ChatRoomInfo>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getChatRoomInfo(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun openMic(chatRoomId: String, type: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["type"] = type.toString()
        mService.openMic(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * content is sent untouched. There is no trimming or length check here, so an empty message
     * still makes a request.
     */
    fun sendText(chatRoomId: String, content: String, callback: Callback<TextStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["content"] = content
        mService.sendText(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Shares UniqueIdBean as its result type with leaveChat.
     */
    fun kickOut(chatRoomId: String, userId: Int, callback: Callback<UniqueIdBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        mService.kickOut(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Besides room_id and user_id, type is sent as decimal text.
     */
    fun leaveChat(chatRoomId: String, userId: Int, type: Int, callback: Callback<UniqueIdBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        map["type"] = type.toString()
        mService.leaveChat(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Fetches a user in the context of a room; both the room id and the user id are required.
     */
    fun getUserInfo(chatRoomId: String, userId: Int, callback: Callback<UserInfo>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = userId.toString()
        mService.getUserInfo(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun getUserList(chatRoomId: String, callback: Callback<UserInfoList>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getUserList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Only room_id is sent.
     */
    fun followChat(chatRoomId: String, callback: Callback<FollowResultBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.followChat(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * id is sent as the text given, while report_object and type are converted to decimal strings.
     */
    fun report(id: String, reportObject: Int, type: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["id"] = id
        map["report_object"] = reportObject.toString()
        map["type"] = type.toString()
        mService.report(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Only room_id is sent; the list comes back as ApplyInfoList.
     */
    fun getApplyList(chatRoomId: String, callback: Callback<ApplyInfoList>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getApplyList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Radio counterpart of getApplyList, with the same key and result type.
     */
    fun getRadioApplyList(chatRoomId: String, callback: Callback<ApplyInfoList>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getRadioApplyList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Returns HostInfoBean, although only the room id is sent.
     */
    fun getChatInfo(roomId: String, callback: Callback<HostInfoBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.getChatInfo(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * The only follow call without a room id; it sends just follower_id.
     */
    fun followSomeBodyAction(followerId: Int, callback: Callback<FollowUserBean>) {
        val map = ArrayMap<String, String>()
        map["follower_id"] = followerId.toString()
        mService.followSomeBodyAction(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Only room_id is sent; the outcome arrives as ReconnectionBean.
     */
    fun reconnection(roomId: String, callback: Callback<ReconnectionBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.reconnection(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Only room_id is sent; the result arrives as EggIndexBean.
     */
    fun eggIndex(roomId: String, callback: Callback<EggIndexBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.eggIndex(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Sends an empty map, which still passes through signParams before the request is made.
     */
    fun eggJackpot(callback: Callback<List<JackpotBean>>) {
        val map = ArrayMap<String, String>()
        mService.eggJackpot(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * type is a String here and is sent unchanged, unlike the Int type codes elsewhere.
     */
    fun eggRank(type: String, callback: Callback<List<EggRankBean>>) {
        val map = ArrayMap<String, String>()
        map["type"] = type
        mService.eggRank(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Empty map, signed like the others.
     */
    fun eggRule(callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        mService.eggRule(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Puts AppConfig.loginToken in as token, read at call time. A login must be in place before
     * calling, and a later token change does not alter a map already built.
     */
    fun buyHammer(number: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["number"] = number.toString()
        map["token"] = AppConfig.loginToken
        mService.buyHammer(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Reads the token like buyHammer. type and show become decimal text.
     */
    fun smashEgg(roomId: String, type: Int, show: Int, callback: Callback<WinningInfoBean>) {
        val map = ArrayMap<String, String>()
        map["token"] = AppConfig.loginToken
        map["room_id"] = roomId
        map["type"] = type.toString()
        map["show"] = show.toString()
        mService.smashEgg(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Sends the page number as decimal text.
     */
    fun eggRecord(page: Int, callback: Callback<EggRecordBean>) {
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        mService.eggRecord(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The token is the only parameter.
     */
    fun eggExchangeList(callback: Callback<ExchangeListBean>) {
        val map = ArrayMap<String, String>()
        map["token"] = AppConfig.loginToken
        mService.eggExchangeList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Unlike eggExchangeList, no token key is added; only id is sent.
     */
    fun eggExchange(id: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["id"] = id
        mService.eggExchange(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The result is a plain List<UserInfo>, not a wrapper bean.
     */
    fun roomUidList(roomId: String, callback: Callback<List<UserInfo>>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.roomUidList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Empty map, signed. The result is a list of RoomActivityImgBean.
     */
    fun roomActivityImg(callback: Callback<List<RoomActivityImgBean>>) {
        val map = ArrayMap<String, String>()
        mService.roomActivityImg(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * type and content are both Strings and are sent unchanged.
     */
    fun chatSquare(type: String, content: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["type"] = type
        map["content"] = content
        mService.chatSquare(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * The request has no token; only type and room_id are sent.
     */
    fun chatCloseScreen(type: String, roomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["type"] = type
        map["room_id"] = roomId
        mService.chatCloseScreen(RequestSigner.signParams(map)).enqueue(callback)
    }


    /******************音乐相关选******************************/
    fun getMyMusicList(page: Int, callback: Callback<NetMusciBean>) {
        // Sends the page number as decimal text.
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        mService.getMyMusicList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The parameter keyWord is sent under the lower-case key "keyword".
     */
    fun getSearchMusicList(keyWord: String, callback: Callback<HotMusicSearchBean>) {
        val map = ArrayMap<String, String>()
        map["keyword"] = keyWord
        mService.getSearchMusicList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The Int id is sent in decimal.
     */
    fun deleteMusic(id: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["id"] = id.toString()
        mService.deleteMusic(RequestSigner.signParams(map)).enqueue(callback)
    }



    /**************************麦序**************************/

    //抽麦
    fun chatBarley(roomId: String, userId: Int, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        // A non-positive id is sent as an empty string rather than a number. For example, userId 0
        // sends user_id "", and userId 17 sends "17". The key itself is always present.
        map["user_id"] = if (userId > 0) userId.toString() else ""
        map["room_id"] = roomId
        map["way"] = way.toString()
        map["token"] = AppConfig.loginToken
        mService.chatBarley(RequestSigner.signParams(map)).enqueue(callback)
    }

    //电台抽麦
    fun radioChatBarley(roomId: String, userId: Int, way: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        // Same blanking rule as chatBarley: userId of 0 or less becomes "".
        map["user_id"] = if (userId > 0) userId.toString() else ""
        map["room_id"] = roomId
        map["way"] = way.toString()
        map["token"] = AppConfig.loginToken
        mService.radioChatBarley(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Adds the login token next to room_id.
     */
    fun superRoomClose(roomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["token"] = AppConfig.loginToken
        mService.superRoomClose(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * number is a String and is sent as given, with no numeric parsing here. type becomes decimal
     * text.
     */
    fun exchangeLuckCoin(type: Int, number: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["number"] = number
        map["type"] = type.toString()
        mService.exchangeLuckCoin(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Carries the token like the other mic-order calls.
     */
    fun clearMike(roomId: String, way: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["way"] = way.toString()
        map["token"] = AppConfig.loginToken
        mService.clearMike(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The result is typed as java.util.ArrayList, which is why that import is present.
     */
    fun getHotChats(page: Int, callback: Callback<ArrayList<ChatListBean>>) {
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        mService.getHotChats(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Returns LiveFinishBean, the same type leaveRadioChat uses.
     */
    fun sociatyChatClose(roomId: String, callback: Callback<LiveFinishBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.sociatyChatClose(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Sends only name, icon, note and label to radioChatCreate. There is no type, way, password,
     * backdrop or topic, unlike createChatRoom.
     */
    fun createRadioChatRoom(chatName: String, chatIcon: String, note: String, labelId: String, callback: Callback<CreateChatBean>) {
        val map = ArrayMap<String, String>()
        map["name"] = chatName
        map["icon"] = chatIcon
        map["note"] = note
        map["label"] = labelId
        mService.radioChatCreate(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Same key and result type as getChatRoomInfo, sent to the radio detail call.
     */
    fun radioChatDetail(chatRoomId: String, callback: Callback<ChatRoomInfo>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.radioChatDetail(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Only room_id is sent; the result is LiveFinishBean.
     */
    fun leaveRadioChat(chatRoomId: String, callback: Callback<LiveFinishBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.leaveRadioChat(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * The result is a plain list of GuardWeekRankBean.
     */
    fun getGuardRankList(chatRoomId: String, callback: Callback<List<GuardWeekRankBean>>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getGuardRankList(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * type and position are Strings and are sent unchanged.
     */
    fun getRadioBanner(type: String, position: String, callback: Callback<List<BannerBean>>) {
        val map = ArrayMap<String, String>()
        map["type"] = type
        map["position"] = position
        mService.getRadioBanner(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Only room_id is sent.
     */
    fun radioHourInfo(roomId: String, callback: Callback<RadioHourInfoBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.radioHourInfo(RequestSigner.signParams(map)).enqueue(callback)
    }



    /**
     * Only room_id is sent; the result arrives as RedPacketBaseBean.
     */
    fun getRedPacketBaseData(roomId: String, callback: Callback<RedPacketBaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.getRedPacketBaseData(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Every value is a String, so the caller must format numbers itself. For example, diamonds
     * "100" and split_count "5" are sent exactly as given, with no check here that they parse.
     */
    fun sendRedPacket(
            roomId: String,
            diamonds: String,
            split_count: String,
            split_type: String,
            say_text: String,
            need_follow: String,
            realm_notice: String,
            callback: Callback<RedPacketBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["diamonds"] = diamonds
        map["split_count"] = split_count
        map["split_type"] = split_type
        map["say_text"] = say_text
        map["need_follow"] = need_follow
        map["realm_notice"] = realm_notice
        mService.sendRedPacket(RequestSigner.signParams(map)).enqueue(callback)
    }



    /**
     * collection_id is also the key that getGrabList takes.
     */
    fun grabRedPacket(
            roomId:String,
            collection_id: String,
            callback:Callback<GotRedPacketBean>){
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["collection_id"] = collection_id
        mService.grabRedPacket(RequestSigner.signParams(map)).enqueue(callback)
    }



    /**
     * Sends only collection_id, with no room id.
     */
    fun getGrabList(
            collection_id: String,
            callback:Callback<RedPacketRankBean>){
        val map = ArrayMap<String, String>()
        map["collection_id"] = collection_id
        mService.getGrabList(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Shares AppearBean as its result type with stayReport.
     */
    fun upLoadTxt(room_id:String, content: String, callback: Callback<AppearBean>) {
        val map = ArrayMap<String, String>()
        map["content"] = content
        map["room_id"] = room_id
        mService.upLoadTxt(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * Only room_id is sent.
     */
    fun stayReport(room_id:String, callback:Callback<AppearBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = room_id
        mService.stayReport(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * Calls IService.historyConversation; the public name differs from the service method name.
     */
    fun getMsgHistoryList(room_id:String, callback:Callback<List<MsgHistoryBean>>){
        val map = ArrayMap<String, String>()
        map["room_id"] = room_id
        mService.historyConversation(RequestSigner.signParams(map)).enqueue(callback)
    }


    /**
     * userId is a String here, while most other methods take an Int user id.
     */
    fun setUserRole(roomId: String, userId: String, callback: Callback<RoleSetBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["user_id"] = userId
        mService.setUserRole(RequestSigner.signParams(map)).enqueue(callback)
    }

    companion object {
        /**
         * Volatile makes a thread that sees a non-null instance also see the object fully built.
         * The unlocked first check in getInstance needs this.
         */
        @Volatile
        private var instance: NetService? = null

        /**
         * Double-checked locking: the outer check skips the lock once the object exists, and the
         * inner check stops two threads that both saw null from building two. Only the first
         * call's context is used; later contexts are ignored.
         */
        fun getInstance(context: Context): NetService {
            if (instance == null) {
                synchronized(NetService::class) {
                    if (instance == null) {
                        instance = NetService(context)
                    }
                }
            }
            // Non-null here because a check found an instance or this thread just made one, and
            // nothing in this class resets it to null.
            return instance!!
        }
    }
}
