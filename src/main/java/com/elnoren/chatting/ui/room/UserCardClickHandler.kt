/*
 * Turns a user click in the guard week rank list into a ShowUserCardBean event posted on the
 * default EventBus.
 */
package com.elnoren.chatting.ui.room

import com.elnoren.chatting.bean.ShowUserCardBean
import com.elnoren.chatting.ui.adapter.GuardWeekRankAdapter
import com.elnoren.common.bean.UserInfo
import org.greenrobot.eventbus.EventBus

/**
 * Being a stateless object, one shared listener instance can serve any number of adapters.
 */
internal object UserCardClickHandler : GuardWeekRankAdapter.GuardRankClickListener {
    override fun onUserClick(bean: UserInfo) {
        EventBus.getDefault().post(ShowUserCardBean(bean))
    }
}
