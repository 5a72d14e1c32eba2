/*
 * Runs the launch screen: once the permission request is resolved, it downloads a server config
 * over OkHttp, falling back from the master URL to a backup and then to a SpiderBuilder lookup,
 * and stores the result in AppConfig before initializing the chat service. A ServiceOpenBean
 * event, delivered on the main thread through the EventBus registration made in initData, then
 * triggers the login check. Logged-in users see the first advert with a three-second skip
 * countdown, or go to the main route after a 1.5-second delay and a network check; otherwise the
 * login route opens.
 */
package com.elnoren.voice.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderResult
import com.elnoren.chatting.service.ChatServiceHelper
import com.elnoren.common.bean.IMDevelopBean
import com.elnoren.common.bean.YumingBean
import com.elnoren.common.bean.event.ServiceOpenBean
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.CommonSdk
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.NetworkState
import com.elnoren.common.util.SSLSocketUtils
import com.elnoren.voice.R
import com.elnoren.voice.bean.AdvertBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_splash.*
import okhttp3.Call
import okhttp3.Callback as OkHttpCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.IOException
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity(), SpiderBuilder.SpiderCallback {

    /**
     * Set only by requestPermissions when every permission is held, and read in
     * onRequestPermissionsResult to avoid a second config request.
     */
    private var permissionGranted = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Primary and backup config endpoints; requestConfig moves from the first to the second on
     * failure.
     */
    private val masterUrl = "http://203.0.113.10/xxh/master"
    private val backupMasterUrl = "http://203.0.113.20/xxh/master"
    private val developUrl = "http://203.0.113.10/xxh/develop"
    private val backupDevelopUrl = "http://203.0.113.20/xxh/develop"

    /**
     * Only ever set to masterUrl, so the first config request always goes to the master endpoint.
     */
    private var currentUrl = ""
    /**
     * Empty until the advert call succeeds, then holds the first advert whose title and URL the
     * image click forwards.
     */
    private var advert = AdvertBean()
    private val handler = Handler()
    /**
     * Spider fallback failed as well, so no config is available and the user is sent to login.
     */
    override fun onError(e: Exception) {
        ARouter.getInstance().build("/login/login").withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).navigation()
        finish()
    }

    override fun getLayoutId() = R.layout.activity_splash

    /**
     * Keeps the existing AppConfig.imDevelop but replaces new_main with the URL the spider found.
     */
    override fun onSuccess(url: String, result: SpiderResult) {
            val developBean = AppConfig.imDevelop
            developBean.new_main = url
            applyDevelopBean(developBean)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // When an existing task is relaunched from the launcher icon, this extra splash instance
        // closes instead of running the whole startup again.
        if (!isTaskRoot) {
            val mainIntent = intent
            if (mainIntent != null) {
                val action = mainIntent.action
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        currentUrl = masterUrl
        // Skip cancels the countdown so onFinish cannot schedule a second navigation.
        tv_count_down.setOnClickListener {
            countDownTimer?.cancel()
            goToMainDelayed()
        }
        // Tapping the advert opens MainActivity with the advert's title and URL extras, but only
        // if the network check passes.
        iv_content.setOnClickListener {
            countDownTimer?.cancel()
            NetworkState.checkNetwork(CommonSdk.mContext, true, object : NetworkState.Callback{
                override fun onSuccess() {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    intent.putExtra("EXTRA_TYPE_SHOW_WEBACTIVITY_TITLE", advert.getTitle())
                    intent.putExtra("EXTRA_TYPE_SHOW_WEBACTIVITY_URL", advert.getUrl())
                    startActivity(intent)
                    finish()
                }

                override fun onFailure(msg: String) {
                    finish()
                }
            })
        }
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, e.g. 2400 ms left shows 2.
                tv_count_down?.text = "跳过｜${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                goToMainDelayed()
            }
        }
        requestPermissions()
    }

    private fun checkLoginAndLoadAdvert() {
        // No stored token means no session, so the advert is skipped and the login route opens.
        if (TextUtils.isEmpty(AppConfig.loginToken)) {
            ARouter.getInstance().build("/login/login")
                .withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).navigation()
            finish()
        } else {
            AppNetService.getInstance(this).getAdvert(getString(R.string.banner_type), object : Callback<List<AdvertBean>>() {
                override fun onSuccess(code: Int, bean: List<AdvertBean>, extra: Int) {
                    // Only the first advert is shown, and the countdown starts only in that case;
                    // an empty list goes straight to main.
                    if (!bean.isNullOrEmpty()) {
                        advert = bean[0]
                        iv_content.visibility = View.VISIBLE
                        tv_count_down.visibility = View.VISIBLE
                        ImageLoader.loadImage(this@SplashActivity, bean[0].getImg(), iv_content)
                        countDownTimer?.start()
                    } else {
                        goToMainDelayed()
                    }
                }
                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    goToMainDelayed()
                }
                override fun isAlive(): Boolean {
                    return isCreated
                }
            })
        }
    }

    @AfterPermissionGranted(1001)
    private fun requestPermissions() {
        val perms = arrayOf<String>(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )  //定义申请的权限数组
        // If the permissions are already held, the config request starts immediately; otherwise it
        // waits for onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *perms)) { //判断是否获取权限
            permissionGranted = true
            requestConfig(currentUrl)
        } else {
            //一次请求多个权限, 如果未经授权，则请求授权
            EasyPermissions.requestPermissions(
                this,
                "需要获取权限",
                1001,
                *perms
            )
        }
    }

    private fun requestConfig(url: String) {
        val request = Request.Builder().url(url).build()
        // Five-second timeouts keep a dead endpoint from stalling startup before the fallback
        // runs.
        val okHttpClient = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).sslSocketFactory(
                SSLSocketUtils.getSSLSocketFactory()
            ).hostnameVerifier(SSLSocketUtils.getHostnameVerifier()).build()
        okHttpClient.newCall(request).enqueue(object : OkHttpCallback {
            @SuppressLint("WrongConstant")
            override fun onFailure(call: Call, e: IOException) {
                // Any failure except one on a backup URL retries on backupMasterUrl; a failure
                // there switches to the spider lookup, so at most two HTTP attempts are made.
                if (url!=backupDevelopUrl && url!=backupMasterUrl) {
                        requestConfig(backupMasterUrl)
                } else {
                        SpiderBuilder().setTimeout(2000).setCallback(this@SplashActivity)
                            .setUrl("https://spider.example/README.md")
                            .fetch()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                    try {
                        // A null body or bad JSON throws here and is routed into onFailure, so it
                        // takes the same fallback path as a network error.
                        val yumingBean = Gson().fromJson(response.body()!!.string(), YumingBean::class.java)
                        val imDevelop = yumingBean.getData()
                        applyDevelopBean(imDevelop)
                    } catch (e: Exception) {
                        onFailure(call, IOException(e))
                    }
                }
        })
    }

    /**
     * Runs on the main thread because the login check touches views and starts navigation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceOpen(bean: ServiceOpenBean) {
        checkLoginAndLoadAdvert()
    }

    private fun goToMainDelayed() {
        // The 1500 ms delay is posted on the activity's handler, so onDestroy can drop it before
        // it fires.
        handler.postDelayed({
            NetworkState.checkNetwork(CommonSdk.mContext, true, object : NetworkState.Callback {
                override fun onSuccess() {
                    ARouter.getInstance().build("/main/main")
                        .withTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out).navigation()
                }

                override fun onFailure(msg: String) {
                    finish()
                }
            })

        }, 1500)
    }

    /**
     * Finishing on onStop means the splash never stays in the back stack once another screen
     * covers it.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown and removes pending handler posts so no navigation runs after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    private fun applyDevelopBean(developBean: IMDevelopBean) {
        // Both the HTTP response and the spider result end here; the config is saved globally
        // before the chat service is initialized.
        AppConfig.imDevelop = developBean
        ChatServiceHelper.initialize(application)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        // If the permissions were denied, the flag is still false and the config is requested
        // anyway, so startup goes on without them.
        if (!permissionGranted) {
            requestConfig(currentUrl)
        }
    }
}
