/*
 * Activity registered with ARouter under its route path; it supplies a layout and loads no data.
 */
package com.elnoren.chatting.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.chatting.R
import com.elnoren.common.core.BaseActivity

/**
 * 房间已关闭
 */
@Route(path = "/chatting/roomClosing")
class RoomClosingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.chatting_activity_room_closing

    override fun initData() {
    }
}
