/*
 * Builds a user action menu when the dialog is created and draws it with the setMenu extension
 * defined below, which ReportDialog also uses. Card mode keeps the profile entry, plus follow,
 * gift and report for other users. Moderators of the current room get kick and mute, and the owner
 * can toggle admin. Each item dismisses the dialog first.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.FollowUserBean
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

/**
 * 房间用户菜单：资料、主页、选择；作为房间里的用户卡片（card）时为主页、关注、送礼物、举报；管理员可踢人、禁言，房主可设管理员
 */
class UserMenuDialog(
    context: Context,
    private val roomId: String,
    private val user: UserInfo,
    private val listener: UserMenuListener,
    private val card: Boolean = false
) : Dialog(context, R.style.common_dialog) {

    interface UserMenuListener {
        fun onDetail(userInfo: UserInfo)
        fun onKick(userInfo: UserInfo)
        fun onReport(userInfo: UserInfo)
        fun onProfile(userInfo: UserInfo)
        fun onSelect(userInfo: UserInfo)
        fun onForbid(type: Int, time: Int)
        fun onManage(userInfo: UserInfo, type: Int)
        fun onGift(userInfo: UserInfo) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = arrayListOf<Pair<String, () -> Unit>>(
            "查看资料" to { listener.onDetail(user) },
            "个人主页" to { listener.onProfile(user) },
            "选择TA" to { listener.onSelect(user) },
            "举报" to { listener.onReport(user) }
        )
        if (card) {
            // For the current user in card mode, the menu shrinks to the profile entry alone.
            items.removeAll { it.first != "个人主页" }
            if (user.user_id != AppConfig.userId) {
                items.add("关注" to { follow() })
                items.add("送礼物" to { listener.onGift(user) })
                items.add("举报" to { listener.onReport(user) })
            }
        }
        // Moderation entries appear only for another user, only when the admin level is above 0,
        // and only when this dialog's roomId is the room ChatManager is in.
        if (user.user_id != AppConfig.userId && ChatManager.getAdminLevel() > 0 && roomId == ChatManager.roomId) {
            items.add("踢出房间" to { listener.onKick(user) })
            // The label follows user.speak, but both labels pass type 1 and time 0.
            items.add((if (user.speak == 1) "解除禁言" else "禁言") to { listener.onForbid(1, 0) })
            if (ChatManager.isRoomOwner()) {
                // Passes the target state: 0 removes a current admin (auth 1), and 1 promotes
                // anyone else.
                items.add((if (user.auth == 1) "取消管理员" else "设为管理员") to { listener.onManage(user, if (user.auth == 1) 0 else 1) })
            }
        }
        // dismiss runs before the action, so an action that opens another dialog does so after
        // this one has closed.
        setMenu(items.map { it.first to { dismiss(); it.second() } })
    }

    //关注或取消关注
    private fun follow() {
        // The toast follows is_follow in the reply, so the same request handles both follow and
        // unfollow.
        NetService.getInstance(context).followSomeBodyAction(user.user_id, object : Callback<FollowUserBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: FollowUserBean, extra: Int) =
                ToastUtil.showTipToast(context, if (bean.is_follow == 1) "关注成功" else "已取消关注")

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(context, msg)
        })
    }
}

//竖排的文字菜单
internal fun Dialog.setMenu(items: List<Pair<String, () -> Unit>>) {
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    layout.setBackgroundColor(Color.WHITE)
    for ((text, action) in items) {
        val item = TextView(context)
        item.text = text
        item.gravity = Gravity.CENTER
        item.setPadding(0, 40, 0, 40)
        item.setOnClickListener { action() }
        // Width 600 and padding 40 are raw pixels, not dp. setContentView replaces any content set
        // before.
        layout.addView(item, LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
    setContentView(layout)
}
