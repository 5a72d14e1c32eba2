/*
 * Shows the users of the current chat room (ChatManager.roomId) and lets the viewer act on one of
 * them. initData sets up the list and LoadHelper, then calls loadUserList. Each successful load
 * replaces the whole adapter, and pull-to-refresh repeats the same request. Tapping a user reaches
 * onUserClick and opens a UserMenuDialog. Its callbacks hand off to ChatManager actions, a confirm
 * dialog for kicking, a ReportDialog, or an activity result carrying the chosen user's fields.
 * Network callbacks report isCreated as their liveness.
 */
package com.elnoren.chatting.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.UserInfoList
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.listener.GiftCallback
import com.elnoren.chatting.ui.adapter.UserListAdapter
import com.elnoren.chatting.ui.dialog.ReportDialog
import com.elnoren.chatting.ui.dialog.UserMenuDialog
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.chatting_activity_room_users.*

class RoomUsersActivity : BaseActivity(), GiftCallback, XRecyclerView.LoadingListener {
    // Created in initData before the first load, so loadUserList and its error path must not run
    // earlier. It keeps the page value and shows the error and retry state.
    private lateinit var loadHelper: LoadHelper
    override fun getLayoutId(): Int = R.layout.chatting_activity_room_users


    override fun initData() {
        setImmersiveStatusBar(false, false)
        back_iv.setOnClickListener {
            finish()
        }

        room_user_list.apply {
            layoutManager = LinearLayoutManager(this@RoomUsersActivity)
            setLoadingListener(this@RoomUsersActivity)
            // Only pull-to-refresh is enabled, so the list is always reloaded in full and
            // onLoadMore stays empty.
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(true)
        }

        loadHelper = LoadHelper().apply {
            attach(room_user_list)
        }

        val bgUrl = ChatManager.getBackgroundUrl()
        ImageLoader.loadImage(this, bgUrl, background_iv, -1)
        // Runs after loadHelper is attached, because onError uses it to show the retry view.
        loadUserList()
    }

    private fun loadUserList() {
        NetService.getInstance(this).getUserList(ChatManager.roomId, object : Callback<UserInfoList>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: UserInfoList, extra: Int) {
                // The callback's extra value is stored as the helper's page number.
                loadHelper.page = extra
                room_user_list.apply {
                    // A new adapter with this activity as its callback replaces the previous list
                    // on every success. The refreshComplete call then ends the pull-to-refresh
                    // indicator.
                    adapter = UserListAdapter(bean.list, this@RoomUsersActivity)
                }.refreshComplete()


            }

            override fun onError(msg: String, t: Throwable, code: Int) {
                // Tapping the error view repeats the same request.
                loadHelper.showError(code, View.OnClickListener {
                    loadUserList()
                })
                ToastUtil.showNoticeToast(this@RoomUsersActivity, msg)
            }

        })
    }

    override fun onRefresh() {
        loadUserList()
    }

    override fun onLoadMore() {}


    override fun onUserClick(view: View, userInfo: UserInfo) {
        showUserMenu(userInfo)
    }


    /**
     * 展示用户菜单
     * */
    private fun showUserMenu(user: UserInfo) {
        // The dialog is bound to the current room and the tapped user; each listener method below
        // handles one menu choice.
        UserMenuDialog(this@RoomUsersActivity, ChatManager.roomId, user, object : UserMenuDialog.UserMenuListener {
            override fun onDetail(userInfo: UserInfo) {
                ChatManager.showUserDetail(this@RoomUsersActivity, userInfo)
            }

            override fun onKick(userInfo: UserInfo) {
                CommonDialog(this@RoomUsersActivity).apply {
                    setTitle("提示")
                    setMessage("您确定要将该用户踢出房间吗？")
                    setNegativeButton("取消") {
                        dismiss()
                    }

                    setPositiveButton("确定") {
                        // The kick is sent only after the positive button is pressed; cancelling
                        // just closes the confirm dialog.
                        ChatManager.kickUser(this@RoomUsersActivity, userInfo)
                        dismiss()
                    }
                    show()
                }
            }

            override fun onReport(userInfo: UserInfo) {
                // The report is filed with reportType 1 and the numeric user id turned into a
                // string.
                reportUserAt(userInfo.user_id.toString(), 1)
            }

            override fun onProfile(userInfo: UserInfo) {
                ChatManager.handleUserClick(this@RoomUsersActivity, userInfo.type, userInfo)
            }

            override fun onSelect(userInfo: UserInfo) {
                // Returns the selected user's id, nickname, face and mystery flag to the caller,
                // then closes the screen.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("user_id", userInfo.user_id)
                    putExtra("nickname", userInfo.nickname)
                    putExtra("face", userInfo.face)
                    putExtra("mystery", userInfo.mystery)
                })
                finish()
            }

            override fun onForbid(type: Int, time: Int) {
                // Acts on the user the menu was opened for, with type passed as a string. On
                // success the list is reloaded so the change shows.
                ChatManager.forbidUser(this@RoomUsersActivity, user, type.toString(), object : ChatManager.ActionCallback {
                    override fun onError(msg: String) {
                        ToastUtil.showNoticeToast(this@RoomUsersActivity, msg)
                    }

                    override fun onSuccess() {
                        loadUserList()
                    }

                })
            }

            override fun onManage(userInfo: UserInfo, type: Int) {
                ChatManager.manageUser(this@RoomUsersActivity, userInfo, type)
            }

        }).show()
    }


    // Both the fixed reportType and the type chosen in the dialog go to NetService.report. The
    // dialog closes only on success, so after an error the user can submit again.
    private fun reportUserAt(userId: String, reportType: Int) {
        ReportDialog(this@RoomUsersActivity, reportType, object : ReportDialog.ReportListener {
            override fun onCancel(dialog: ReportDialog) {
                dialog.dismiss()
            }

            override fun onSubmit(dialog: ReportDialog, type: Int) {
                NetService.getInstance(this@RoomUsersActivity).report(userId, reportType, type, object : Callback<BaseBean>() {
                    override fun isAlive(): Boolean = isCreated

                    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                        ToastUtil.showTipToast(this@RoomUsersActivity, "举报成功")
                        dialog.dismiss()
                    }

                    override fun onError(msg: String, t: Throwable, code: Int) {
                        ToastUtil.showNoticeToast(this@RoomUsersActivity, msg)
                    }

                })
            }

        }).show()

    }


    companion object {
        /**
         * Builds the launch intent; callers that want the onSelect result must start it for a
         * result.
         */
        fun newIntent(context: Context) = Intent(context, RoomUsersActivity::class.java)
    }

    fun onDestroyed() {

    }
}
