/*
 * Declares the Retrofit endpoint contract for chat rooms, radio rooms, mic seats, egg smashing,
 * music, rankings and red packets. A Retrofit instance turns it into a working client and resolves
 * each relative path against its base URL. Every method takes a caller-built string map and
 * returns an unstarted Call wrapping the reply in Data, so nothing is sent until the caller runs
 * execute() or enqueue(), and each Call runs only once unless cloned. Methods marked
 * FormUrlEncoded send the map as a form body through FieldMap, while QueryMap methods put the map
 * into the URL query string and post an empty body. The interface holds no state and imposes no
 * call order, so any sequence, such as creating a room before joining it, is up to callers.
 */
package com.elnoren.chatting.net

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
import com.elnoren.chatting.bean.RoleSetBean
import com.elnoren.chatting.bean.HotMusicSearchBean
import com.elnoren.chatting.bean.JackpotBean
import com.elnoren.chatting.bean.JoinChatBean
import com.elnoren.chatting.bean.LiveFinishBean
import com.elnoren.chatting.bean.LockedBean
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.chatting.bean.MsgHistoryBean
import com.elnoren.chatting.bean.NetMusciBean
import com.elnoren.chatting.bean.RadioHourInfoBean
import com.elnoren.chatting.bean.ReconnectionBean
import com.elnoren.chatting.bean.RedPacketRankBean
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
import com.elnoren.common.net.Data

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.Call

import java.util.ArrayList

/**
 * 网络请求接口类
 */
interface IService {
    //render host open call
    @FormUrlEncoded
    @POST("chat2002/chat_create")
    fun createChatRoom(@FieldMap map:MutableMap<String, String>): Call<Data<CreateChatBean>>
    //get chat info by chat id
    @FormUrlEncoded
    @POST("chat2006/chat_detail")
    fun getChatRoomInfo(@FieldMap map:MutableMap<String, String>): Call<Data<ChatRoomInfo>>
    //join chat room by chat id
    @FormUrlEncoded
    @POST("chat2006/chat_join")
    fun joinChatRoom(@FieldMap map:MutableMap<String, String>): Call<Data<JoinChatBean>>
    //chat/chat_apply 申请上麦
    @FormUrlEncoded
    @POST("chat/chat_apply")
    fun applyMic(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>
    //chat2002/chat_audit_apply 处理上麦申请
    @FormUrlEncoded
    @POST("chat2002/chat_audit_apply")
    fun applyMicOpt(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>
//    chat/chat_switch 主持人开闭麦
    @FormUrlEncoded
    @POST("chat/chat_switch")
    fun openMic(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

//    chat2006/chat_kick 踢出房间
    @FormUrlEncoded
    @POST("chat2006/chat_kick")
    fun kickOut(@FieldMap map: MutableMap<String, String>):Call<Data<UniqueIdBean>>

//    chat1003/chat_lock 聊天室麦位上锁
    @FormUrlEncoded
    @POST("chat1003/chat_lock")
    fun lockMic(@FieldMap map: MutableMap<String, String>):Call<Data<MicStatusBean>>
//    chat2002/chat_change 主持人麦位管理
    @FormUrlEncoded
    @POST("chat2002/chat_change")
    fun micCtrl(@FieldMap map: MutableMap<String, String>):Call<Data<MicStatusBean>>

    //    chat2002/hot_list 热门房间列表
    @FormUrlEncoded
    @POST("chat2002/hot_list")
    fun getHotChats(@FieldMap map: MutableMap<String, String>):Call<Data<ArrayList<ChatListBean>>>

//    chat1003/chat_invite 主持人邀请上麦
    @FormUrlEncoded
    @POST("chat1003/chat_invite")
    fun micCtrl4Host(@FieldMap map: MutableMap<String, String>):Call<Data<MicStatusBean>>

//    chat2006/chat_forbid 主持人房间禁言操作
    @FormUrlEncoded
    @POST("chat2006/chat_forbid")
    fun banUser4Host(@FieldMap map: MutableMap<String, String>):Call<Data<BanUserStatusBean>>

    //    clearMike 主持人清除麦上所有人
    @FormUrlEncoded
    @POST("chat2004/clear_mike")
    fun clearMike(@FieldMap map: MutableMap<String, String>):Call<Data<BaseBean>>

//    chat1006/chat_down 下麦
    @FormUrlEncoded
    @POST("chat1006/chat_down")
    fun chatDown(@FieldMap map: MutableMap<String, String>):Call<Data<MicStatusBean>>

    //nim 创建聊天室回调    chat1005/create_room_callback
    @FormUrlEncoded
    @POST("chat1005/create_room_callback")
    fun createChatRoomCallback(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //nim 重连失败    chat1006/chat_reconnection
    @FormUrlEncoded
    @POST("chat1006/chat_reconnection")
    fun reconnection(@FieldMap map:MutableMap<String, String>):Call<Data<ReconnectionBean>>

    //购买锤子
    @FormUrlEncoded
    @POST("chat1009/buy_hammer")
    fun buyHammer(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //主持人开启禁播 chat2006/chat_square
    @FormUrlEncoded
    @POST("chat2006/chat_square")
    fun chatSquare(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //更新聊天室状态    chat2006/chat_info
    @FormUrlEncoded
    @POST("chat2006/chat_info")
    fun getChatInfo(@FieldMap map:MutableMap<String, String>):Call<Data<HostInfoBean>>

    //房间麦序    chat2006/list_info
    @FormUrlEncoded
    @POST("chat2006/list_info")
    fun getUserList(@FieldMap map:MutableMap<String, String>):Call<Data<UserInfoList>>

    //待上麦    chat2002/chat_apply_list
    @FormUrlEncoded
    @POST("chat2002/chat_apply_list")
    fun getApplyList(@FieldMap map:MutableMap<String, String>):Call<Data<ApplyInfoList>>

    /**
     * Fetches one member's details as the shared UserInfo type from the common module, the same
     * type roomUidList returns in bulk, so code that handles one result can handle items of the
     * other. Which user is returned depends entirely on the keys the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("chat2006/single_info")
    fun getUserInfo(@FieldMap map:MutableMap<String, String>):Call<Data<UserInfo>>

    /**
     * Posts to the sociaty close route and answers with LiveFinishBean, the same result type
     * leaveRadioChat returns, so one handler can read both end-of-live results. FieldMap only
     * works with FormUrlEncoded, so removing that annotation here or elsewhere makes Retrofit
     * reject the method when it is first invoked, or when the service is created if eager
     * validation is on.
     */
    @FormUrlEncoded
    @POST("chat2004/sociaty_chat_close")
    fun sociatyChatClose(@FieldMap map:MutableMap<String, String>):Call<Data<LiveFinishBean>>

    /**
     * Sits under the welfare2005 prefix rather than a chat one, and its result is the UniqueIdBean
     * also returned by kickOut, so leaving and being kicked decode into one shape. Path prefixes
     * here are not uniform, so a new endpoint's prefix must be copied from the server route, not
     * inferred from its neighbours.
     */
    @FormUrlEncoded
    @POST("welfare2005/chat_close")
    fun leaveChat(@FieldMap map:MutableMap<String, String>):Call<Data<UniqueIdBean>>

    //离开直播间的时候，关闭步播
    @FormUrlEncoded
    @POST("chat2006/chat_close_screen")
    fun chatCloseScreen(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //聊天举报接口
    @FormUrlEncoded
    @POST("chat2006/chat_report")
    fun report(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //钻石兑换幸运币
    @FormUrlEncoded
    @POST("chat2004/diamond_for_lucky")
    fun exchangeLuckCoin(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //超级管理关闭房间
    @FormUrlEncoded
    @POST("chat2002/super_room_close")
    fun superRoomClose(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    //砸蛋
    @FormUrlEncoded
    @POST("welfare2005/smash_egg")
    fun smashEgg(@FieldMap map:MutableMap<String, String>):Call<Data<WinningInfoBean>>

    //获取砸蛋索引及爆金币
    @FormUrlEncoded
    @POST("chat2002/egg_index")
    fun eggIndex(@FieldMap map:MutableMap<String, String>):Call<Data<EggIndexBean>>

    //砸蛋记录
    @FormUrlEncoded
    @POST("chat1009/egg_record")
    fun eggRecord(@FieldMap map:MutableMap<String, String>):Call<Data<EggRecordBean>>

    //砸蛋奖池
    @FormUrlEncoded
    @POST("chat2002/egg_jackpot")
    fun eggJackpot(@FieldMap map:MutableMap<String, String>):Call<Data<List<JackpotBean>>>
    //砸蛋日榜
    @FormUrlEncoded
    @POST("chat1009/egg_rank")
    fun eggRank(@FieldMap map:MutableMap<String, String>):Call<Data<List<EggRankBean>>>

    //砸蛋规则
    @FormUrlEncoded
    @POST("chat2002/egg_rule")
    fun eggRule(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>
    //公屏接口
    @FormUrlEncoded
    @POST("welfare2005/chat_verify")
    fun sendText(@FieldMap map:MutableMap<String, String>):Call<Data<TextStatusBean>>

    //聊天室锁密码申请
    @FormUrlEncoded
    @POST("chat1002/chat_locked")
    fun checkRoomLock(@FieldMap map:MutableMap<String, String>):Call<Data<LockedBean>>

    //房间活动图片
    @FormUrlEncoded
    @POST("chat1011/egg_img")
    fun roomActivityImg(@FieldMap map:MutableMap<String, String>):Call<Data<List<RoomActivityImgBean>>>

    //聊天关注接口
    //房主关注
    @FormUrlEncoded
    @POST("chat1011/chat_collect")
    fun followChat(@FieldMap map:MutableMap<String, String>):Call<Data<FollowResultBean>>

    //个人关注
    @FormUrlEncoded
    @POST("friends1002/follower_operate")
    fun followSomeBodyAction(@FieldMap map:MutableMap<String, String>):Call<Data<FollowUserBean>>

    /**
     * 轻聊线音乐
     * 主要是点歌
     */
    @FormUrlEncoded
    @POST("chat2001/my_music_library")
    fun getMyMusicList(@FieldMap map:MutableMap<String, String>):Call<Data<NetMusciBean>>

    /**
     * The reply is HotMusicSearchBean, not the NetMusciBean of getMyMusicList, so search results
     * and the library list must be parsed with different models even though both come from
     * chat2001 music routes.
     */
    @FormUrlEncoded
    @POST("chat2001/my_music_search")
    fun getSearchMusicList(@FieldMap map:MutableMap<String, String>):Call<Data<HotMusicSearchBean>>

    /**
     * Answers only with the generic BaseBean, so success or failure has to be read from that bean
     * and its Data wrapper. No updated list comes back, so a caller showing the library must drop
     * the item locally or reload it with getMyMusicList.
     */
    @FormUrlEncoded
    @POST("chat2001/my_music_del")
    fun deleteMusic(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>


    /**
     * 砸蛋兑换记录
     */
    @FormUrlEncoded
    @POST("chat1009/egg_exchange_list")
    fun eggExchangeList(@FieldMap map:MutableMap<String, String>):Call<Data<ExchangeListBean>>
    
    /**
     * 砸蛋兑换
     */
    @FormUrlEncoded
    @POST("chat1009/egg_exchange")
    fun eggExchange(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>

    /**
     *申请麦克风
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_apply")
    fun stationApplyMic(@FieldMap map:MutableMap<String, String>):Call<Data<BaseBean>>
    /**
     * 锁麦
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_lock")
    fun radioLockMic(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>
    /**
     * 电台麦位管理
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_change")
    fun radioMicCtrl(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>

    /**
     * 用户下麦
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_down")
    fun radioChatDown(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>

    /**
     * 主持人开关播
     */
    @FormUrlEncoded
    @POST("chat2006/radio_chat_create")
    fun radioChatCreate(@FieldMap map:MutableMap<String, String>):Call<Data<CreateChatBean>>

    /**
     * 电台主退出直播间
     */
    @FormUrlEncoded
    @POST("chat2006/radio_chat_close")
    fun leaveRadioChat(@FieldMap map:MutableMap<String, String>):Call<Data<LiveFinishBean>>




    /**
     * 根据云信Id 获取聊天室房间信息
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_detail")
    fun radioChatDetail(@FieldMap map:MutableMap<String, String>):Call<Data<ChatRoomInfo>>
    /**
     * 电台上麦申请列表
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_apply_list")
    fun getRadioApplyList(@FieldMap map:MutableMap<String, String>):Call<Data<ApplyInfoList>>

    /**
     * 拉上麦
     */
    @FormUrlEncoded
    @POST("chat2002/chat_barley")
    fun chatBarley(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>

    /**
     * 电台抱麦
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_barley")
    fun radioChatBarley(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>

    /**
     * 电台上麦管理
     */
    @FormUrlEncoded
    @POST("chat2007/radio_chat_audit_apply")
    fun radioApplyMicOpt(@FieldMap map:MutableMap<String, String>):Call<Data<MicStatusBean>>
    /**
     * 电台背景
     */
    @FormUrlEncoded
    @POST("chat2006/radio_banner_info")
    fun getRadioBanner(@FieldMap map:MutableMap<String, String>):Call<Data<List<BannerBean>>>


    /**
     * From here the QueryMap methods drop FormUrlEncoded. Retrofit rejects FieldMap without that
     * annotation, but QueryMap needs no body encoding, so these parameters travel URL-encoded in
     * the query string. For example, a map of a=1 and b=2 posts to radio_hour_info?a=1&b=2 with an
     * empty body, and long values are subject to URL length limits that form fields avoid.
     */
    @POST("chat2006/radio_hour_info")
    fun radioHourInfo(@QueryMap map:MutableMap<String, String>):Call<Data<RadioHourInfoBean>>


    /**
     * Returns RoomRadioCharmRankBean from the external rank route, a different model from the
     * RoomRankBean of the two rank lists below, so this ranking cannot be read through their
     * parser.
     */
    @POST("chat2006/radio_external_rank")
    fun getRoomRadioCharmRankList(@QueryMap map:MutableMap<String, String>):Call<Data<RoomRadioCharmRankBean>>
    /**
     * Shares RoomRankBean with getRoomRankList, so both rankings decode into one model. Only the
     * route, chat2006 versus chat2002, tells them apart, so callers pick the method by the route
     * they need.
     */
    @POST("chat2006/radio_rank_list")
    fun getRoomRadioRankList(@QueryMap map:MutableMap<String, String>):Call<Data<RoomRankBean>>
    /**
     * Also sends its map as query parameters. Retrofit rejects null keys or values in a QueryMap,
     * but the non-null Kotlin String types here keep nulls out at compile time.
     */
    @POST("chat2002/room_rank_list")
    fun getRoomRankList(@QueryMap map:MutableMap<String, String>):Call<Data<RoomRankBean>>


    /**
     * Opens the red packet group, which sits under its own red_packet2006 prefix and also uses
     * query parameters. The base data comes back as RedPacketBaseBean from the common module, like
     * the RedPacketBean used for sending.
     */
    @POST("red_packet2006/getBaseData")
    fun getRedPacketBaseData(@QueryMap map:MutableMap<String, String>):Call<Data<RedPacketBaseBean>>
    /**
     * Returns RedPacketBean for the sent packet. Each Call posts once per execution, so retrying a
     * send with clone() posts the request again, and nothing in this interface guards against
     * duplicates.
     */
    @POST("red_packet2006/send")
    fun sendRedPacket(@QueryMap map:MutableMap<String, String>):Call<Data<RedPacketBean>>
    /**
     * Decodes the grab outcome into GotRedPacketBean, a chat-module model, unlike the common
     * RedPacketBean used for sending.
     */
    @POST("red_packet2006/grab")
    fun grabRedPacket(@QueryMap map:MutableMap<String, String>):Call<Data<GotRedPacketBean>>
    /**
     * Lists the grab records as RedPacketRankBean, and like the other red packet calls it carries
     * every parameter in the query string.
     */
    @POST("red_packet2006/getGrabList")
    fun getGrabList(@QueryMap map:MutableMap<String, String>):Call<Data<RedPacketRankBean>>


    /**
     * Returns the room's users as List<UserInfo> and switches back from query parameters to a form
     * body with FieldMap and FormUrlEncoded. The two styles cannot be swapped by only changing the
     * parameter annotation, since FieldMap needs FormUrlEncoded and QueryMap methods here have no
     * form body.
     */
    @FormUrlEncoded
    @POST("chat2006/room_uid_list")
    fun roomUidList(@FieldMap map: MutableMap<String, String>): Call<Data<List<UserInfo>>>


    /**
     * Returns past conversation entries as a list of MsgHistoryBean under the radio2006 prefix,
     * with the request parameters sent in the query string.
     */
    @POST("radio2006/historyConversation")
    fun historyConversation(@QueryMap map: MutableMap<String, String>): Call<Data<List<MsgHistoryBean>>>


    /**
     * Reports spoken text and gets an AppearBean back, the same result type as stayReport below,
     * so both reports can share one response handler.
     */
    @POST("radio2006/speakReport")
    fun upLoadTxt(@QueryMap map: MutableMap<String, String>): Call<Data<AppearBean>>

    /**
     * Posts a stay report with query parameters. Each report is its own Call, so repeated reports
     * need a fresh Call or a clone each time rather than re-executing an old one.
     */
    @POST("radio2006/stayReport")
    fun stayReport(@QueryMap map: MutableMap<String, String>): Call<Data<AppearBean>>





    //进行中的守护团 chat2006/regiment_rank_list
    @FormUrlEncoded
    @POST("chat2006/regiment_rank_list")
    fun getGuardRankList(@FieldMap map: MutableMap<String, String>): Call<Data<List<GuardWeekRankBean>>>

    //设置/取消管理员 chat2006/manager_operate
    @FormUrlEncoded
    @POST("chat2006/manager_operate")
    fun setUserRole(@FieldMap map: MutableMap<String, String>): Call<Data<RoleSetBean>>
}
