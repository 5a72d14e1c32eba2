/*
 * Hosts one room list picked by the type argument: 1 gives the followed-rooms list, and any other
 * value, including a missing argument, gives the hot-rooms list.
 */
package com.elnoren.voice.ui.main.tabs.follow

import android.os.Bundle
import android.view.View
import com.elnoren.common.core.BaseFragment
import com.elnoren.voice.R
import com.elnoren.voice.ui.main.follow.FollowChatFragment
import com.elnoren.voice.ui.main.follow.HotRoomFragment

/**
 * 首页的房间列表页：0 热门房间，1 收藏的房间
 */
class RoomListFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.main_fragment_room_list

    override fun initView(view: View) {
        // Adding only when no child exists keeps a restored fragment from stacking a second list
        // over the first.
        if (childFragmentManager.findFragmentById(R.id.fl_room_list) == null) {
            val list = if (arguments?.getInt("type") == 1) FollowChatFragment.newInstance() else HotRoomFragment.newInstance()
            childFragmentManager.beginTransaction().add(R.id.fl_room_list, list).commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): RoomListFragment {
            return RoomListFragment().apply { arguments = Bundle().apply { putInt("type", type) } }
        }
    }
}
