/*
 * Supplies an HTTPS client with a TLS socket factory that checks server certificates against the
 * platform's default trust store, and with the platform's default hostname verifier.
 */
package com.elnoren.common.util

import java.security.KeyStore
import java.security.SecureRandom
import java.security.Security
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 用系统默认证书校验与主机名校验的 SSL 配置（启动时拉取配置用）。
 * SSLContext 取自 Conscrypt 提供者（若已安装），okhttp 才能从它的 factory 中读回 trust manager。
 */
object SSLSocketUtils {

    /**
     * Built once, on first use; init with a null KeyStore loads the system trust store, and
     * first() throws NoSuchElementException if no X509 manager is offered.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory {
        val conscrypt = Security.getProvider("Conscrypt")
        // Falls back to the default TLS provider when no provider named Conscrypt is registered.
        val context = if (conscrypt != null) SSLContext.getInstance("TLS", conscrypt) else SSLContext.getInstance("TLS")
        context.init(null, arrayOf<TrustManager>(defaultTrustManager), SecureRandom())
        return context.socketFactory
    }

    @JvmStatic
    fun getHostnameVerifier(): HostnameVerifier {
        return HttpsURLConnection.getDefaultHostnameVerifier()
    }
}
