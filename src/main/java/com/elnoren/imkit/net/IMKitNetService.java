/*
 * Lazily builds one process-wide wrapper around a Retrofit service interface and exposes three
 * signed form requests. Each method puts its parameters in a map, passes the map through
 * RequestSigner, and enqueues the call so the given callback receives the result asynchronously.
 */
package com.elnoren.imkit.net;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.net.BaseService;
import com.elnoren.common.net.Callback;
import com.elnoren.common.net.NetService;
import com.elnoren.common.util.RequestSigner;
import com.elnoren.imkit.bean.MessageBean;

import java.util.List;

import okhttp3.OkHttpClient;

public class IMKitNetService {

    private IService mService;

    private static volatile IMKitNetService sNetService = null;

    /**
     * Exposes the HTTP client held by the BaseService instance for the given context.
     */
    public OkHttpClient getOkHttpClient(Context context) {
        return BaseService.Companion.getInstance(context).getMHttpClient();
    }

    private IMKitNetService(Context context) {
        mService = BaseService.Companion.getInstance(context).getMRetrofit().create(IService.class);
    }

    /**
     * Double-checked creation on the volatile field; only the first caller's context is used to
     * build the service, and contexts passed on later calls are ignored.
     */
    public static IMKitNetService getInstance(Context context) {

        if (null == sNetService) {
            synchronized (NetService.class) {
                if (null == sNetService) {
                    sNetService = new IMKitNetService(context);
                }
            }
        }
        return sNetService;
    }

    /**
     * 判断是否加入黑名单
     */
    public void isBlack(String userID, Callback callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user_id", userID);
        // The signed map, not the raw one, is what reaches the server.
        mService.isBlack(RequestSigner.INSTANCE.signParams(map)).enqueue(callback);
    }

    /**
     * 根据userid获取会话信息
     */
    public void getConversation(String users, Callback<List<ConversationBean>> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("user_ids", users);
        mService.getConversation(RequestSigner.INSTANCE.signParams(map)).enqueue(callback);
    }

    /**
     * 系统消息列表
     */
    public void getMessageInfo(String token, int page, Callback<MessageBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", token);
        // The page number is sent as its decimal text, so page 2 becomes "2".
        map.put("page", "" + page);
        mService.getMessageInfo(RequestSigner.INSTANCE.signParams(map)).enqueue(callback);
    }
}
