/*
 * Retrofit adapter factory that lets service methods declare Call<X> while Retrofit itself fetches
 * the raw ResponseBody. Each call becomes a DataCall, which runs the real call and parses the body
 * into X with Gson. When the JSON object has a decrypt key, parse first replaces the body with the
 * text that CryptoUtil.aesDecrypt returns. Results and failures from enqueue, including parse
 * exceptions, are all posted to the main thread.
 */
package com.elnoren.common.net

import android.os.Handler
import android.os.Looper
import com.elnoren.common.bean.NetBaseBean
import com.elnoren.common.util.CryptoUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 把 Call<ResponseBody> 转成 Call<Data<T>>：解密（{"decrypt": ...}）并用 Gson 解析，回调在主线程
 */
object MrRequestFactory {

    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun create(): CallAdapter.Factory = object : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null for non-Call or raw Call types tells Retrofit to try the next
            // factory.
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            // dataType is the X in Call<X>; for Call<Data<User>> it is Data<User>, which parse
            // then hands to Gson.
            val dataType = getParameterUpperBound(0, returnType)
            return object : CallAdapter<ResponseBody, Call<Any>> {
                override fun responseType(): Type = ResponseBody::class.java
                override fun adapt(call: Call<ResponseBody>): Call<Any> = DataCall(call, dataType)
            }
        }
    }

    private fun parse(body: String, type: Type): Any {
        var json = body
        val element = JsonParser.parseString(body)
        // Only a JSON object with a decrypt key is treated as encrypted. Arrays, primitives and
        // other objects go to Gson unchanged.
        if (element.isJsonObject && element.asJsonObject.has("decrypt")) {
            json = CryptoUtil.aesDecrypt(gson.fromJson(element, NetBaseBean::class.java).decrypt)
        }
        return gson.fromJson(json, type)
    }

    private class DataCall(private val delegate: Call<ResponseBody>, private val type: Type) : Call<Any> {

        override fun enqueue(callback: retrofit2.Callback<Any>) {
            delegate.enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Parsing happens on the thread that delivers the delegate's callback, before
                    // the hop to the main thread. Any exception becomes onFailure instead of
                    // escaping.
                    val result = try {
                        convert(response)
                    } catch (e: Exception) {
                        mainHandler.post { callback.onFailure(this@DataCall, e) }
                        // Return skips the success post, so the callback gets exactly one of
                        // onFailure or onResponse.
                        return
                    }
                    mainHandler.post { callback.onResponse(this@DataCall, result) }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mainHandler.post { callback.onFailure(this@DataCall, t) }
                }
            })
        }

        /**
         * execute parses on the caller's thread and throws parse errors to the caller instead of
         * routing them to a callback.
         */
        override fun execute(): Response<Any> = convert(delegate.execute())

        private fun convert(response: Response<ResponseBody>): Response<Any> {
            // A non-2xx response has no body, so it comes back as Response.error with the error
            // body, and parse is skipped.
            val body = response.body() ?: return Response.error(response.errorBody()!!, response.raw())
            return Response.success(parse(body.string(), type), response.raw())
        }

        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        /**
         * Wraps a clone of the delegate with the same target type, so the fresh DataCall can run
         * again.
         */
        override fun clone(): Call<Any> = DataCall(delegate.clone(), type)
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
