/*
 * Process-wide setup for logging, load-state pages, app config, analytics and the
 * instant-messaging SDK, plus handlers for that SDK's callbacks. init must run before anything
 * reads mContext. initImSdk is a separate step that needs AppConfig.imDevelop to be set already.
 * The IM listeners either turn SDK events into EventBus posts or, when the session is lost, clear
 * the stored signature and restart the app at the login route. Page and sign-in calls pass
 * straight through to the analytics agent.
 */
package com.elnoren.common.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadSir
import com.elnoren.common.R
import com.elnoren.common.StoragePaths
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.AppInit
import com.elnoren.common.util.ChannelUtil
import com.elnoren.common.util.LogUtil
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.EmptyCallback
import com.elnoren.common.view.ErrorCallback
import com.elnoren.common.view.LoadingCallback
import com.elnoren.common.view.NetErrorCallback
import com.elnoren.common.view.TimeoutCallback
import com.elnoren.common.view.TokenInvalidCallback
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMRefreshListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.ext.message.TIMMessageReceipt
import com.elnoren.common.bean.event.NetWorkBean
import com.elnoren.common.bean.event.RefreshUnReadMsgBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import java.io.File

object CommonSdk {
    var isInRoomCall = false
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Application

    @SuppressLint("WrongConstant")
    fun init(context: Application) {
        mContext = context
        createDirs()
        LogUtil.init()
        // Registers each load-state page once for the whole app; commit makes this builder the
        // default LoadSir configuration.
        LoadSir.beginBuilder()
                .addCallback(LoadingCallback())
                .addCallback(EmptyCallback())
                .addCallback(ErrorCallback())
                .addCallback(NetErrorCallback())
                .addCallback(TimeoutCallback())
                .addCallback(TokenInvalidCallback())
                .commit()
        //初始化app config
        AppInit.init(context)
        // The app key comes from a string resource and the channel from ChannelUtil, so analytics
        // reports carry the channel this build was distributed through.
        UMConfigure.init(context, context.getString(R.string.youmeng_appid), ChannelUtil.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)//设置自动页面统计
    }

    private fun createDirs() {
        val firstDir = File(StoragePaths.firstDir)
        if (!firstDir.exists()) {
            firstDir.mkdirs()
        }
        val secondDir = File(StoragePaths.secondDir)
        if (!secondDir.exists()) {
            secondDir.mkdirs()
        }
    }

    fun pageStart(name: String) {
        MobclickAgent.onPageStart(name)
    }

    fun pageEnd(name: String) {
        MobclickAgent.onPageEnd(name)
    }

    fun profileSignIn(way: String, id: String) {
        MobclickAgent.onProfileSignIn(way, id)
    }


    @SuppressLint("WrongConstant")
    fun initImSdk(context: Application) {
        //初始化IM SDK
        //1、设置 config 参数
        val userConfig = TIMUserConfig()
        // Every listener has to be on userConfig before setUserConfig runs below, and that call
        // itself comes after TIMManager init.
        userConfig.setUserStatusListener(UserStatusListener(context))
        userConfig.setConnectionListener(ConnectionListener())
        userConfig.setRefreshListener(RefreshListener())
        userConfig.enableReadReceipt(true)
        userConfig.setMessageReceiptListener(MessageReceiptListener())
        //build sdkconfig
        val develop = AppConfig.imDevelop!!
        // The not-null assertion above throws NullPointerException if the IM settings have not
        // been loaded into AppConfig yet.
        val sdkConfig = TIMSdkConfig(develop.imSdkAppId)
                .enableLogPrint(true)
        //初始化 SDK 并设置 config 参数
        TIMManager.getInstance().init(context, sdkConfig)
        TIMManager.getInstance().setUserConfig(userConfig)
    }

    class RefreshListener : TIMRefreshListener {
        override fun onRefresh() {
            //刷新回调
        }

        override fun onRefreshConversation(conversations: List<TIMConversation>) {
        }

    }

    class ConnectionListener : TIMConnListener {
        override fun onWifiNeedAuth(name: String?) {
            //Wi-Fi 需要认证
        }

        /**
         * Only a successful connection is broadcast. Disconnects and Wi-Fi authentication post
         * nothing, so subscribers only ever receive true.
         */
        override fun onConnected() {
            //连接成功
            EventBus.getDefault().post(NetWorkBean(true))
        }

        override fun onDisconnected(code: Int, desc: String?) {
            //连接断开
        }

    }


    class UserStatusListener(private val application: Application) : TIMUserStatusListener {

        override fun onForceOffline() {
            ToastUtil.showNoticeToast(application, "账号在其他设备登陆")
            // The signature is cleared before navigating. NEW_TASK allows starting an activity
            // from the application context. CLEAR_TASK removes all earlier screens, so Back cannot
            // return to them.
            AppConfig.clearTimSign()
            //被踢下线
            ARouter.getInstance().build("/login/login").withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }

        override fun onUserSigExpired() {
            ToastUtil.showNoticeToast(application, "登陆信息过期")
            //用户登录sig过期，用户需要重新生成 sig
            AppConfig.clearTimSign()
            // Same recovery as onForceOffline, differing only in the toast text.
            ARouter.getInstance().build("/login/login").withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }
    }

    //消息回执接口
    class MessageReceiptListener : TIMMessageReceiptListener {
        override fun onRecvReceipt(receipts: MutableList<TIMMessageReceipt>?) {
            // Posted for every batch, whatever its size and even when null; the event carries no
            // receipt data.
            EventBus.getDefault().post(RefreshUnReadMsgBean())
        }
    }
}
