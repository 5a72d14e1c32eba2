/*
 * Hosts one MakingFriendsFragment inside the fl_content container of its layout. Callers get the
 * explicit Intent from newIntent and start it themselves; the activity keeps no other state.
 */
package com.elnoren.chatting.ui.activity

import android.content.Context
import android.content.Intent
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.room.MakingFriendsFragment
import com.elnoren.common.core.BaseActivity

/**
 * 交友广场
 */
class MakingFriendsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.chatting_activity_making_friends

    override fun initData() {
        supportFragmentManager.beginTransaction().add(R.id.fl_content, MakingFriendsFragment.newInstance()).commit()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, MakingFriendsActivity::class.java)
    }
}
