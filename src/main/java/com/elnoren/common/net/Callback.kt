/*
 * Base Retrofit callback for Data<T> envelopes that delivers nothing once isAlive is false.
 * onResponse has three outcomes: a missing body becomes an HTTP error, a code other than SUCCESS
 * becomes an error with the server's msg, and anything else is a success. onFailure maps a timeout
 * to TIMEOUT and any other failure to NET_ERROR.
 */
package com.elnoren.common.net

import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * 网络请求回调：code 为 [SUCCESS] 时回调 onSuccess，否则回调 onError；isAlive() 为 false 时不再回调
 */
abstract class Callback<T> : retrofit2.Callback<Data<T>> {

    abstract fun isAlive(): Boolean

    abstract fun onSuccess(code: Int, bean: T, extra: Int)

    abstract fun onError(msg: String, throwable: Throwable, code: Int)

    /**
     * 没有更多数据
     */
    open fun noMore() {}

    open fun onGetRuleSuccess(content: String, code: Int) {}

    override fun onResponse(call: Call<Data<T>>, response: Response<Data<T>>) {
        // Once the owner is gone, the result is dropped silently, with no success, error or noMore
        // call.
        if (!isAlive()) return
        val body = response.body()
        when {
            body == null -> onError(response.message(), HttpException(response), response.code())
            body.code != SUCCESS -> onError(body.msg, Exception(body.msg), body.code)
            else -> {
                // An empty collection calls noMore before the success calls. For example, data =
                // [] gives noMore, then onGetRuleSuccess, then onSuccess with the empty list. Data
                // that is not a collection never triggers noMore.
                if ((body.data as? Collection<*>)?.isEmpty() == true) noMore()
                onGetRuleSuccess(body.msg, body.code)
                onSuccess(body.code, body.data, 0)
            }
        }
    }

    override fun onFailure(call: Call<Data<T>>, t: Throwable) {
        if (isAlive()) onError(t.message ?: "", t, if (t is SocketTimeoutException) TIMEOUT else NET_ERROR)
    }

    companion object {
        const val SUCCESS = 200
        const val NET_ERROR = -1
        const val TIMEOUT = -2
    }
}
