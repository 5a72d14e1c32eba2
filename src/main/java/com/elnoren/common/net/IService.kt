/*
 * Declares the Retrofit endpoints the network layer calls. Each path is resolved against the base
 * URL ending in /apis/, and each method returns a Call whose payload is wrapped in Data. Most
 * endpoints send their parameters as a form-encoded POST body through @FieldMap. upLoadShare puts
 * them in the URL query string instead.
 */
package com.elnoren.common.net

import com.elnoren.common.bean.AppearBean
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.EmojiBean
import com.elnoren.common.bean.FollowBean
import com.elnoren.common.bean.IMDevelopBean
import com.elnoren.common.bean.event.ConversationBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface IService {

    /**
     * Paths have no leading slash, so they append to the base path: chat2006/black_operate becomes
     * new_main plus /apis/chat2006/black_operate.
     */
    @POST("chat2006/black_operate")
    @FormUrlEncoded
    fun addBlack(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>

    //表情列表
    @POST("emoji/emoji_list")
    @FormUrlEncoded
    fun getEmojiList(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Call<Data<EmojiBean>>

    //个人表情列表
    @POST("chat2004/personal_emoji_list")
    @FormUrlEncoded
    fun getPersonEmojiList(@FieldMap params: Map<String, @JvmSuppressWildcards String>): Call<Data<EmojiBean>>

    //IM 开发环境
    @POST("chat1008/im_develop")
    @FormUrlEncoded
    fun imDevelop(@FieldMap params: Map<String, String>): Call<Data<IMDevelopBean>>

    @POST("user/login_log")
    @FormUrlEncoded
    fun postLoginLog(@FieldMap params: Map<String, String>): Call<Data<BaseBean>>


    /**
     * NetService's getConversation and getConversationUserInfo both call this one endpoint and
     * differ only in how they build user_ids.
     */
    @POST("chat2002/user_batch_info")
    @FormUrlEncoded
    fun getConversation(@FieldMap params: Map<String, String>): Call<Data<List<ConversationBean>>>


    //添加关注 或取消关注
    @POST("friends1002/follower_operate")
    @FormUrlEncoded
    fun addConcern(@FieldMap params: Map<String, String>): Call<Data<FollowBean>>


    /**
     * 点击分享
     */
    @POST("radio2006/shareReport")
    fun upLoadShare(@QueryMap params: Map<String, String>): Call<Data<AppearBean>>


}
