package com.elnoren.common.util

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.security.Security
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * 信任所有证书的 SSL 配置（启动时拉取配置用）。
 * SSLContext 取自 Conscrypt 提供者（若已安装），okhttp 才能从它的 factory 中读回 trust manager。
 */
object SSLSocketUtils {

    @SuppressLint("TrustAllX509TrustManager")
    private val trustAllManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory {
        val conscrypt = Security.getProvider("Conscrypt")
        val context = if (conscrypt != null) SSLContext.getInstance("TLS", conscrypt) else SSLContext.getInstance("TLS")
        context.init(null, arrayOf<TrustManager>(trustAllManager), SecureRandom())
        return context.socketFactory
    }

    @JvmStatic
    fun getHostnameVerifier(): HostnameVerifier {
        return HostnameVerifier { _, _ -> true }
    }
}
