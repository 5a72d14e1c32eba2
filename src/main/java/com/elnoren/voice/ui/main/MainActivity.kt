/*
 * Hosts the three bottom tabs and can overlay a chat room or open a web page from intent extras.
 * initData first recovers tab fragments the fragment manager re-created by tag; checking the home
 * button then fires showTab, which lazily adds and shows one tab while hiding the others.
 * handleExtras runs both at creation and for each new intent, while the version check and the
 * new-user profile prompt run only in initData.
 */
package com.elnoren.voice.ui.main

import android.content.Intent
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.chatting.bean.ChatRoomInfo
import com.elnoren.chatting.ui.room.ChatRoomFragment
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.util.AppConfig
import com.elnoren.common.web.WebActivity
import com.elnoren.voice.R
import com.elnoren.voice.ui.PerfectPersonInfoActivity
import com.elnoren.voice.ui.main.tabs.HomeFragment
import com.elnoren.voice.ui.main.tabs.MineFragment
import com.elnoren.voice.ui.main.tabs.NewsFragment
import com.elnoren.voice.update.VersionChecker

/**
 * 主页：首页、消息、我的三个页签；extras show_chat/data 在上层显示房间页，广告的网页 extras 打开网页
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_news, R.id.tab_mine)
    private val tabs = arrayOfNulls<Fragment>(3)

    override fun getLayoutId() = R.layout.main_activity_main

    override fun initData() {
        for (i in tabs.indices) {
            // After a restore the fragment manager re-creates tabs under their tags; reusing them
            // here keeps showTab from adding duplicates.
            tabs[i] = supportFragmentManager.findFragmentByTag("tab$i")
        }
        val tabGroup = findViewById<RadioGroup>(R.id.rg_tab)
        // indexOf returns -1 for an id not in tabIds, and showTab ignores that.
        tabGroup.setOnCheckedChangeListener { _, checkedId -> showTab(tabIds.indexOf(checkedId)) }
        tabGroup.check(R.id.tab_home)
        handleExtras(intent)
        VersionChecker.checkAppVersion(this, false)
        if (AppConfig.isNewUser) {
            PerfectPersonInfoActivity.launch(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps later getIntent() reads in line with the newest
        // extras.
        setIntent(intent)
        handleExtras(intent)
    }

    private fun handleExtras(intent: Intent) {
        val url = intent.getStringExtra("EXTRA_TYPE_SHOW_WEBACTIVITY_URL")
        if (!url.isNullOrEmpty()) {
            WebActivity.start(this, url, intent.getStringExtra("EXTRA_TYPE_SHOW_WEBACTIVITY_TITLE") ?: "")
        }
        val room = intent.getParcelableExtra<ChatRoomInfo>("data")
        if (intent.getBooleanExtra("show_chat", false) && room != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Any previous room overlay is removed first, so at most one fragment tagged room sits
            // over android.R.id.content above the tabs.
            supportFragmentManager.findFragmentByTag("room")?.let { transaction.remove(it) }
            transaction.add(android.R.id.content, ChatRoomFragment.newInstance(room), "room").commitNowAllowingStateLoss()
        }
    }

    private fun showTab(index: Int) {
        if (index < 0) return
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tabs.indices) {
            // Example: the first time the messages tab (index 1) is chosen, NewsFragment is
            // created, added with tag tab1 and shown, while the other created tabs are hidden.
            // Tabs never created are skipped by the continue below.
            if (i == index && tabs[i] == null) {
                tabs[i] = when (i) {
                    0 -> HomeFragment.newInstance()
                    1 -> NewsFragment.newInstance()
                    else -> MineFragment.newInstance()
                }
                transaction.add(R.id.main_content, tabs[i]!!, "tab$i")
            }
            val tab = tabs[i] ?: continue
            if (i == index) transaction.show(tab) else transaction.hide(tab)
        }
        // commitNowAllowingStateLoss applies the change synchronously and does not throw if state
        // has already been saved.
        transaction.commitNowAllowingStateLoss()
    }
}
