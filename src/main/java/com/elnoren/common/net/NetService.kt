/*
 * Gives callers one method per IService endpoint so they never build Retrofit calls themselves.
 * Each method fills an ArrayMap with its fields, passes it through RequestSigner.signParams, and
 * enqueues the resulting call with a callback, so results arrive asynchronously. The single
 * instance is created lazily. Its init builds the IService proxy from BaseService's Retrofit, so
 * the first getInstance call also constructs BaseService if needed, along with BaseService's
 * preconditions.
 */
package com.elnoren.common.net

import android.content.Context
import androidx.collection.ArrayMap
import com.elnoren.common.bean.AppearBean
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.EmojiBean
import com.elnoren.common.bean.FollowBean
import com.elnoren.common.bean.IMDevelopBean
import com.elnoren.common.bean.event.ConversationBean
import com.elnoren.common.util.RequestSigner

class NetService private constructor(context: Context) {
    private var mService: IService
    /**
     * Only postLoginLog uses this callback. Its isAlive returns true and its success and error
     * handlers are empty, so no login-log result reaches any caller.
     */
    private val callback: Callback<BaseBean>
    fun postLoginLog() {
        val map = ArrayMap<String, String>()
        mService.postLoginLog(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun addBlack(userId: String, roomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["user_id"] = userId
        map["room_id"] = roomId
        mService.addBlack(RequestSigner.signParams(map)).enqueue(callback)
    }

    /**
     * The map starts empty, so every parameter sent comes from signParams.
     */
    fun getEmojiList(callback: Callback<EmojiBean>) {
        val map = ArrayMap<String, String>()
        mService.getEmojiList(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun getPersonEmojiList(callback: Callback<EmojiBean>) {
        val map = ArrayMap<String, String>()
        mService.getPersonEmojiList(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun imDevelop(callback: Callback<IMDevelopBean>) {
        val map = ArrayMap<String, String>()
        mService.imDevelop(RequestSigner.signParams(map)).enqueue(callback)
    }

    fun getConversation(userIds: String, callBack: Callback<List<ConversationBean>>) {
        val map = ArrayMap<String, String>()
        map["user_ids"] = userIds
        mService.getConversation(RequestSigner.signParams(map)).enqueue(callBack)
    }

    /**
     * The single id is wrapped in a list and sent as the list's toString. For example, id "42"
     * goes out as user_ids "[42]", while getConversation sends its userIds string unchanged.
     */
    fun getConversationUserInfo(id: String, callBack: Callback<List<ConversationBean>>) {
        val ids = ArrayList<String>()
        ids.add(id)
        val map = ArrayMap<String, String>()
        map["user_ids"] = ids.toString()
        mService.getConversation(RequestSigner.signParams(map)).enqueue(callBack)
    }

    fun addConcern(token: String, followerId: String, callBack: Callback<FollowBean>) {
        val map = ArrayMap<String, String>()
        map["token"] = token
        map["follower_id"] = followerId
        mService.addConcern(RequestSigner.signParams(map)).enqueue(callBack)
    }

    fun upLoadShare(roomId: String, callback: Callback<AppearBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.upLoadShare(RequestSigner.signParams(map)).enqueue(callback)
    }

    companion object {
        @Volatile
        private var instance: NetService? = null
        /**
         * The second null check inside synchronized keeps two threads from both constructing the
         * instance. Only the first caller's context is used.
         */
        fun getInstance(context: Context): NetService {
            if (instance == null) {
                synchronized(NetService::class) {
                    if (instance == null) {
                        instance = NetService(context)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        mService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)
        callback = object : Callback<BaseBean>() {
            override fun isAlive(): Boolean {
                return true
            }

            override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {}
            override fun onError(msg: String, throwable: Throwable, code: Int) {}
        }
    }
}
