/*
 * Declares the app's HTTP endpoints as a Retrofit interface, whose methods Retrofit turns into
 * request objects at runtime. Each method takes a flat map of string keys and values and returns a
 * Call that sends nothing until a caller runs execute or enqueue on it. A Call can run only once,
 * so a retry needs clone or a fresh method call. Methods marked form-encoded put the map into a
 * url-encoded POST body, while QueryMap methods put it into the URL query string, even for POST.
 * Every response is parsed into Data wrapping the type named in the return signature, by whatever
 * converter the Retrofit instance was built with.
 */
package com.elnoren.voice.net

import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.chatting.bean.HotMusicSearchBean
import com.elnoren.chatting.bean.ManagerInfoBean
import com.elnoren.chatting.bean.NetMusciBean
import com.elnoren.chatting.bean.RoleSetBean
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.common.bean.BannerBean
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.DiamondsBean
import com.elnoren.common.bean.FollowBean
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.bean.VersionBean
import com.elnoren.common.net.Data
import com.elnoren.voice.bean.AdvertBean
import com.elnoren.voice.bean.AliPayBean
import com.elnoren.voice.bean.ApplyListBean
import com.elnoren.voice.bean.BalanceHistoryBean
import com.elnoren.voice.bean.BalanceInfoBean
import com.elnoren.voice.bean.BuyNobleBean
import com.elnoren.voice.bean.CashOutBean
import com.elnoren.voice.bean.CashOutRecordBean
import com.elnoren.voice.bean.ChatLevelBean
import com.elnoren.voice.bean.ExchangeDiamondsBean
import com.elnoren.voice.bean.FamilyBean
import com.elnoren.voice.bean.FamilyCenterInfoBean
import com.elnoren.voice.bean.FamilyIdBean
import com.elnoren.voice.bean.FamilyMemberBean
import com.elnoren.voice.bean.FamilyRankBean
import com.elnoren.voice.bean.FriendsBean
import com.elnoren.voice.bean.GiftHistoryBean
import com.elnoren.voice.bean.GoodsBean
import com.elnoren.voice.bean.GreatGodDetailBean
import com.elnoren.voice.bean.GreateGodCateGories
import com.elnoren.voice.bean.GuardBean
import com.elnoren.chatting.bean.GuardWeekRankBean
import com.elnoren.voice.bean.IdentifyInfoBean
import com.elnoren.voice.bean.IncomeHistoryBean
import com.elnoren.voice.bean.LevelBean
import com.elnoren.voice.bean.LoginBean
import com.elnoren.voice.bean.LoveBean
import com.elnoren.imkit.bean.MessageBean
import com.elnoren.voice.bean.MineBean
import com.elnoren.voice.bean.NobleBean
import com.elnoren.voice.bean.OwnAdressBean
import com.elnoren.voice.bean.PayHistroyBean
import com.elnoren.voice.bean.RadioRoomBean
import com.elnoren.chatting.bean.RankBean
import com.elnoren.chatting.bean.RoomRadioCharmRankBean
import com.elnoren.voice.bean.RoomlabelBean
import com.elnoren.voice.bean.SearchItemBean
import com.elnoren.voice.bean.SignatureBean
import com.elnoren.voice.bean.UserInfoBean
import com.elnoren.voice.bean.ValidaBean
import com.elnoren.voice.bean.WechatPayBean

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Implemented by Retrofit's create, not by hand. Every path here lacks a leading slash, so each is
 * appended to the base URL's path instead of replacing it.
 */
interface IService {

    /**
     * Same path, form encoding and result type as getCode below, so both methods send an identical
     * request and differ only in name.
     */
    @FormUrlEncoded
    @POST("sms/send_verify_code_tt")
    fun sendCode(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Duplicate of sendCode; callers may use either, and a change to one path must be mirrored in
     * the other to keep them equal.
     */
    @FormUrlEncoded
    @POST("sms/send_verify_code_tt")
    fun getCode(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Form POST whose Data payload is parsed as LoginBean; nothing here stores the result, so
     * callers must keep anything they need from it.
     */
    @FormUrlEncoded
    @POST("chat2002/login")
    fun login(@FieldMap params: Map<String, String>): Call<Data<LoginBean>>

    /**
     * The payload is declared as a List, so the server's data must parse as a sequence of UserInfo
     * entries; an empty result arrives as an empty list only if the server sends one.
     */
    @FormUrlEncoded
    @POST("chat2006/manager_search")
    fun searchRoomUser(@FieldMap params: Map<String, String>): Call<Data<List<UserInfo>>>

    @FormUrlEncoded
    @POST("chat2006/room_user_list")
    fun getManagerInfo(@FieldMap params: Map<String, String>): Call<Data<ManagerInfoBean>>

    @POST("chat2002/user_info")
    @FormUrlEncoded
    fun getUserInfo(@FieldMap params: Map<String, String>): Call<Data<UserInfoBean>>

    /**
     * Declared as ArrayList rather than List, so callers get a mutable list they can edit in
     * place, for example after removing someone from the list.
     */
    @POST("chat1011/black_list")
    @FormUrlEncoded
    fun getBlackList(@FieldMap params: Map<String, String>): Call<Data<ArrayList<UserInfo>>>


    /**
     * Fans, followers and relation search below all return FriendsBean lists, so one adapter type
     * can show any of the three.
     */
    @POST("chat2002/fans_list")
    @FormUrlEncoded
    fun getFansList(@FieldMap params: Map<String, String>): Call<Data<List<FriendsBean>>>

    @POST("chat2002/follower_list")
    @FormUrlEncoded
    fun getFollowList(@FieldMap params: Map<String, String>): Call<Data<List<FriendsBean>>>

    @POST("chat2002/relation_search")
    @FormUrlEncoded
    fun searchFriend(@FieldMap params: Map<String, String>): Call<Data<List<FriendsBean>>>

    @POST("user/user_balance")
    fun getDiamonds(@QueryMap params: Map<String, String>): Call<Data<DiamondsBean>>

    @POST("info2001/bind_alipay_account")
    @FormUrlEncoded
    fun bindAliAccount(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @POST("chat2006/manager_operate")
    @FormUrlEncoded
    fun setUserRole(@FieldMap params: Map<String, String>): Call<Data<RoleSetBean>>

    /**
     * Form POST whose only result is BaseBean, so callers learn success from the wrapper, not from
     * returned data.
     */
    @POST("chat1003/black_remove")
    @FormUrlEncoded
    fun blackRemove(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @POST("balance/cashout_record")
    @FormUrlEncoded
    fun getCashOutRecord(@FieldMap params: Map<String, String>): Call<Data<CashOutRecordBean>>

    /**
     * Returns only BaseBean; any updated balance must be fetched again, for example through
     * getBalanceInfo or getCashOutInfo.
     */
    @POST("chat2002/cashout")
    @FormUrlEncoded
    fun CashWithdrawal(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @POST("friends1002/follower_operate")
    @FormUrlEncoded
    fun addConcern(@FieldMap params: Map<String, String>): Call<Data<FollowBean>>

    @POST("chat2006/buy_guard")
    @FormUrlEncoded
    fun buyGuard(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @POST("chat2002/exchange")
    @FormUrlEncoded
    fun exchangeDiamonds(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @GET("legend2005/getCategories")
    fun getGreatGodCategories(@QueryMap params: Map<String, String>): Call<Data<List<GreateGodCateGories>>>

    @POST("draw2007/own_info")
    @FormUrlEncoded
    fun getMineInfo(@FieldMap params: Map<String, String>): Call<Data<MineBean>>

    @POST("legend2005/getCategory")
    @FormUrlEncoded
    fun getCategoryDetail(@FieldMap params: Map<String, String>): Call<Data<GreatGodDetailBean>>

    /**
     * Result is BuyNobleBean rather than BaseBean, so this purchase call hands back data beyond
     * the success flag.
     */
    @POST("nobleman2008/buy")
    @FormUrlEncoded
    fun buyNoble(@FieldMap params: Map<String, String>): Call<Data<BuyNobleBean>>

    @POST("chat1004/is_family")
    @FormUrlEncoded
    fun getFamilyId(@FieldMap params: Map<String, String>): Call<Data<FamilyIdBean>>

    @POST("chat2006/regiment_info")
    @FormUrlEncoded
    fun getGuardInfo(@FieldMap params: Map<String, String>): Call<Data<GuardBean>>

    @POST("chat2006/gift_record")
    @FormUrlEncoded
    fun getGiftHistory(@FieldMap params: Map<String, String>): Call<Data<GiftHistoryBean>>

    @POST("chat2006/regiment_rank_list")
    @FormUrlEncoded
    fun getGuardRankList(@FieldMap params: Map<String, String>): Call<Data<List<GuardWeekRankBean>>>

    /**
     * A query-string POST, like every method from here through payHistory, so these parameters
     * appear in the URL, not the body.
     */
    @POST("gift/rank_list_one")
    fun getRankList(@QueryMap params: Map<String, String>): Call<Data<List<RankBean>>>

    /**
     * wechatPay and aliPay hit the same path, and only the declared result type differs. The
     * response is parsed as WechatPayBean here and as AliPayBean in aliPay, so callers must choose
     * the method that matches the channel named in their params.
     */
    @POST("pay1003/buy_diamond")
    fun wechatPay(@QueryMap params: Map<String, String>): Call<Data<WechatPayBean>>

    /**
     * Same request as wechatPay; choosing this method only changes how the response is parsed.
     */
    @POST("pay1003/buy_diamond")
    fun aliPay(@QueryMap params: Map<String, String>): Call<Data<AliPayBean>>

    /**
     * Returns a single FamilyBean, whereas searchFamily returns a list of its nested ListBean
     * type.
     */
    @POST("chat1004/family_rank")
    fun getFamilyList(@QueryMap params: Map<String, String>): Call<Data<FamilyBean>>

    @POST("chat2002/chat_level")
    fun getChatLevel(@QueryMap params: Map<String, String>): Call<Data<ChatLevelBean>>

    @POST("chat1004/family_info")
    fun getFamilyInfo(@QueryMap params: Map<String, String>): Call<Data<FamilyCenterInfoBean>>

    @POST("chat1004/family_rank_list")
    fun getFamilyRankList(@QueryMap params: Map<String, String>): Call<Data<List<FamilyRankBean>>>

    /**
     * The payload is typed Any, so callers get no typed fields and can only check the wrapper or
     * cast the value themselves; the same holds for every Data<Any> method below.
     */
    @POST("chat1004/family_operate")
    fun operateFamily(@QueryMap params: Map<String, String>): Call<Data<Any>>


    @POST("chat1004/family_apply")
    fun createFamily(@QueryMap params: Map<String, String>): Call<Data<Any>>

    @POST("chat1004/family_edit")
    fun editFamily(@QueryMap params: Map<String, String>): Call<Data<Any>>

    /**
     * Elements use FamilyBean's nested ListBean rather than FamilyBean itself, so search results
     * and family_rank results are read through different types.
     */
    @POST("chat1004/family_search")
    fun searchFamily(@QueryMap params: Map<String, String>): Call<Data<List<FamilyBean.ListBean>>>

    @POST("chat1004/family_join")
    fun joinFamily(@QueryMap params: Map<String, String>): Call<Data<Any>>

    @POST("chat1004/family_out")
    fun outFamily(@QueryMap params: Map<String, String>): Call<Data<Any>>

    @POST("chat1011/family_member")
    fun getFamilyMemberList(@QueryMap params: Map<String, String>): Call<Data<List<FamilyMemberBean>>>

    /**
     * othetIncome and payHistory call different paths but both parse into PayHistroyBean lists, so
     * one row layout can show either.
     */
    @POST("income2008/index")
    fun othetIncome(@QueryMap params: Map<String, String>): Call<Data<List<PayHistroyBean>>>

    @POST("red_packet2006/diamondsDetail")
    fun payHistory(@QueryMap params: Map<String, String>): Call<Data<List<PayHistroyBean>>>

    /**
     * Form POST whose payload is ValidaBean, unlike the code-sending calls above, which return
     * only BaseBean.
     */
    @FormUrlEncoded
    @POST("chat1005/sms_validation")
    fun verifyCode(@FieldMap params: Map<String, String>): Call<Data<ValidaBean>>

    @FormUrlEncoded
    @POST("chat2002/forget_pwd")
    fun findPwd(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/info")
    fun getIdentifyInfo(@FieldMap params: Map<String, String>): Call<Data<IdentifyInfoBean>>

    /**
     * New, hot and followed room lists are form POSTs that return ArrayList of ChatListBean, while
     * getRoomListByLabel uses the query string and a plain List.
     */
    @FormUrlEncoded
    @POST("chat2002/new_list")
    fun getNewRoomList(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>

    @FormUrlEncoded
    @POST("chat2002/hot_list")
    fun getHotChats(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>


    /**
     * Query-string POST, so the label parameter travels in the URL, unlike the neighbouring room
     * lists that send form bodies.
     */
    @POST("chat2002/label_room_list")
    fun getRoomListByLabel(@QueryMap params: Map<String, String>): Call<Data<List<ChatListBean>>>


    @FormUrlEncoded
    @POST("chat1011/collect_list")
    fun getFollowChats(@FieldMap params: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>


    @FormUrlEncoded
    @POST("chat1011/chat_set")
    fun updateChatInfo(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Shares its last path segment with getChatLevel but uses a different prefix, a form body and
     * a list result, so the two cannot be swapped.
     */
    @FormUrlEncoded
    @POST("chat1005/chat_level")
    fun getMyLevel(@FieldMap params: Map<String, String>): Call<Data<List<LevelBean>>>

    @FormUrlEncoded
    @POST("chat1008/exchange_list")
    fun getBalanceHistory(@FieldMap params: Map<String, String>): Call<Data<List<BalanceHistoryBean>>>

    /**
     * Balance summary, income history and income info below are separate calls; any one screen
     * showing them together must issue and join them itself.
     */
    @FormUrlEncoded
    @POST("chat2002/earnings")
    fun getBalanceInfo(@FieldMap params: Map<String, String>): Call<Data<BalanceInfoBean>>

    @FormUrlEncoded
    @POST("chat2002/earnings_record")
    fun getIncomeHistory(@FieldMap params: Map<String, String>): Call<Data<IncomeHistoryBean>>

    @FormUrlEncoded
    @POST("chat2002/income_info")
    fun getIncomeInfo(@FieldMap params: Map<String, String>): Call<Data<ExchangeDiamondsBean>>

    @FormUrlEncoded
    @POST("chat1005/pwd_set")
    fun setPwd(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("welfare2005/change_pwd")
    fun changePwd(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @POST("welfare2007/getUserSignData")
    @FormUrlEncoded
    fun getUserSignData(@FieldMap params: Map<String, String>): Call<Data<SignatureBean>>

    @POST("welfare2005/sign")
    @FormUrlEncoded
    fun signIn(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/new_edit_info")
    fun pecfectInfo(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/use_dress")
    fun useDress(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Sends only form fields, with no multipart part, so the image must already be reduced to a
     * string value inside the map.
     */
    @FormUrlEncoded
    @POST("welfare2005/upload_image")
    fun uploadImage(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("draw2007/own_dress")
    fun getOwnAdress(@FieldMap params: Map<String, String>): Call<Data<OwnAdressBean>>

    /**
     * Query-string POST returning BannerBean from the common package rather than from this app's
     * bean package.
     */
    @POST("info/banner_other")
    fun getBanner(@QueryMap params: Map<String, String>): Call<Data<List<BannerBean>>>

    @FormUrlEncoded
    @POST("chat2007/mystery_switch")
    fun mysterySwitch(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2001/hot_music_library")
    fun getHotMusicList(@FieldMap params: Map<String, String>): Call<Data<NetMusciBean>>

    /**
     * Returns MusicBean from the chatting db package, so results share the type of the locally
     * stored music entries.
     */
    @POST("chat1004/family_music")
    fun getUserUploadMusic(@QueryMap params: Map<String, String>): Call<Data<List<MusicBean>>>

    @FormUrlEncoded
    @POST("chat2001/my_music_add")
    fun addMusic(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2001/hot_music_search")
    fun searcheHotMusic(@FieldMap params: Map<String, String>): Call<Data<HotMusicSearchBean>>

    /**
     * Form POST parsed into VersionBean; comparing it with the installed build is left to the
     * caller.
     */
    @FormUrlEncoded
    @POST("info/version")
    fun checkVersion(@FieldMap params: Map<String, String>): Call<Data<VersionBean>>

    @FormUrlEncoded
    @POST("opinion/feedback")
    fun submitFeedback(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("person1009/light_love")
    fun lightLove(@FieldMap params: Map<String, String>): Call<Data<LoveBean>>

    @POST("chat1011/family_apply_list")
    fun getApplyList(@QueryMap params: Map<String, String>): Call<Data<List<ApplyListBean>>>

    @FormUrlEncoded
    @POST("chat2006/radio_room_label")
    fun getRadioRoomLabel(@FieldMap params: Map<String, String>): Call<Data<List<RoomlabelBean>>>

    /**
     * One of only two GET methods here; query values are URL-encoded and the result is a mutable
     * ArrayList.
     */
    @GET("chat2006/radio_list")
    fun getRadioRoomList(@QueryMap params: Map<String, String>): Call<Data<ArrayList<RadioRoomBean>>>

    /**
     * Despite its name, this hits radio_external_rank and parses a single RoomRadioCharmRankBean,
     * not a list of rooms.
     */
    @POST("chat2006/radio_external_rank")
    fun getRadioList(@QueryMap params: Map<String, String>): Call<Data<RoomRadioCharmRankBean>>

    /**
     * Query-string POST returning SearchItemBean entries; empty results depend on what the server
     * returns.
     */
    @POST("radio2006/search")
    fun search(@QueryMap params: Map<String, String>): Call<Data<List<SearchItemBean>>>

    @FormUrlEncoded
    @POST("chat2007/radio_chat_set")
    fun updateRadioChatInfo(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/cashout_info")
    fun getCashOutInfo(@FieldMap params: Map<String, String>): Call<Data<CashOutBean>>

    @FormUrlEncoded
    @POST("draw2007/flash_screen")
    fun getAdvert(@FieldMap params: Map<String, String>): Call<Data<List<AdvertBean>>>

    @FormUrlEncoded
    @POST("chat1008/get_room_label")
    fun getRoomLabel(@FieldMap params: Map<String, String>): Call<Data<List<RoomlabelBean>>>

    @FormUrlEncoded
    @POST("noble2008/personal_homepage")
    fun personalHomepage(@FieldMap params: Map<String, String>): Call<Data<UserInfoBean>>

    @FormUrlEncoded
    @POST("noble2008/noble_info")
    fun getNobleInfo(@FieldMap params: Map<String, String>): Call<Data<List<NobleBean>>>

    @FormUrlEncoded
    @POST("welfare2005/edit_info")
    fun editInfo(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2005/remove_warrant")
    fun removeWarrant(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Form POST like removeWarrant above; both report only through BaseBean.
     */
    @FormUrlEncoded
    @POST("chat2005/remove_account_third")
    fun removeAccountThird(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * 移除账号安全的手机时验证
     */
    @FormUrlEncoded
    @POST("chat2005/remove_account_mobile")
    fun removeAccountMobile(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>


    /**
     * 验证原手机
     */
    @POST("chat2002/update_mobile_verify")
    fun mobileVerify(@QueryMap params: Map<String, String>): Call<Data<String>>

    /**
     * 设置新手机
     */
    @POST("chat2002/update_mobile_bind")
    fun mobileChange(@QueryMap params: Map<String, String>): Call<Data<Any>>


    /**
     * The young_pwd set, verify and close calls share a form body and BaseBean result; which
     * parameters each needs is decided by the server.
     */
    @FormUrlEncoded
    @POST("chat2002/young_pwd_set")
    fun youngPwdSet(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/young_pwd_verify")
    fun youngPwdVerify(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat2002/young_pwd_close")
    fun youngPwdClose(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Query-string POST returning GoodsBean entries, the items the pay calls above can be used to
     * buy.
     */
    @POST("chat1004/recharge_category")
    fun getGoodsList(@QueryMap params: Map<String, String>): Call<Data<List<GoodsBean>>>


    /**
     * The exchange_pwd set, update and close calls all return Data<Any>, so callers can read only
     * the wrapper, not a typed payload.
     */
    @FormUrlEncoded
    @POST("chat2002/exchange_pwd_set")
    fun exchangePwdSet(@FieldMap params: Map<String, String>): Call<Data<Any>>

    @FormUrlEncoded
    @POST("chat2002/exchange_pwd_update")
    fun exchangePwdUpdate(@FieldMap params: Map<String, String>): Call<Data<Any>>

    @FormUrlEncoded
    @POST("chat2002/exchange_pwd_close")
    fun exchangePwdClose(@FieldMap params: Map<String, String>): Call<Data<Any>>

    /**
     * Query-string POST, so the invite code appears in the request URL.
     */
    @POST("invite2002/bind_invite_code")
    fun bindInviteCode(@QueryMap params: Map<String, String>): Call<Data<Any>>

    /**
     * Form POST to the welfare2005 bind path, which differs from the chat2002 update_mobile paths
     * above.
     */
    @FormUrlEncoded
    @POST("welfare2005/bind")
    fun bindPhone(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>


    @FormUrlEncoded
    @POST("legend2005/apply")
    fun applyGreatGod(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("welfare2005/user_authentication")
    fun submitAuthentication(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Result type MessageBean comes from the imkit package, so this call feeds the messaging
     * module's model directly.
     */
    @POST("message2006/info_list")
    @FormUrlEncoded
    fun getMessageInfo(@FieldMap params: Map<String, String>): Call<Data<MessageBean>>

    @POST("message/clear_message")
    @FormUrlEncoded
    fun clearMessage(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    /**
     * Form POST that reports only through BaseBean; any image list already loaded must be updated
     * or reloaded by the caller.
     */
    @POST("center1002/delete_image")
    @FormUrlEncoded
    fun deleteImage(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>
}
