/*
 * Retrofit interface declaring three form-encoded POST calls. Each call takes its request fields
 * as a string map and returns a Call wrapping the response in the common Data envelope. Nothing is
 * sent until the caller enqueues or executes the returned Call.
 */
package com.elnoren.imkit.net;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.net.Data;
import com.elnoren.imkit.bean.IsBlackBean;
import com.elnoren.imkit.bean.MessageBean;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface IService {

    /**
     * 判断是否加入黑名单
     */
    @FormUrlEncoded
    @POST("chat1005/if_black")
    Call<Data<IsBlackBean>> isBlack(@FieldMap Map<String, String> params);

    /**
     * 根据userid获取会话信息
     */
    @FormUrlEncoded
    @POST("chat2002/user_batch_info")
    Call<Data<List<ConversationBean>>> getConversation(@FieldMap Map<String, String> params);

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("message2006/info_list")
    Call<Data<MessageBean>> getMessageInfo(@FieldMap Map<String, String> params);
}
