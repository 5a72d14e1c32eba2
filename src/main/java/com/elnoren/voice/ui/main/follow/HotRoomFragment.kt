/*
 * Shows a pull-to-refresh list of hot chat rooms under a header with a scrolling banner of
 * server-wide broadcast messages. initView wires the list, loads the first page when the network
 * is up and fills the banner from stored broadcasts. onRefresh and onLoadMore go through loadChats
 * to onChatsLoaded, and a failed load falls back to the list cached in RoomUtils. Incoming IM text
 * reaches isValid, which may force a logout, push a message onto the banner or store a pinned
 * message. EventBus and EventCenter are registered in initView and unregistered in onDestroyView,
 * and the banner only scrolls between onStart and onStop.
 */
package com.elnoren.voice.ui.main.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.chatting.ui.activity.MakingFriendsActivity
import com.elnoren.chatting.view.TextBannerView
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.core.listener.StateListener
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ConfigPrefs
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.util.NetworkState
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.voice.R
import com.elnoren.voice.bean.RoomRefreshBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.update.RoomUtils
import com.elnoren.voice.ui.main.adapter.FollowChatAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the fragment, the IM message listener and the list's refresh/load-more listener all at
 * once.
 */
class HotRoomFragment : BaseFragment(), StateListener, XRecyclerView.LoadingListener {

    /**
     * Banner contents, newest first; isValid keeps it at no more than 10 entries.
     */
    private val bannerMsgs = ArrayList<MsgBean>()

    private lateinit var adapter: FollowChatAdapter
    private lateinit var headView: View
    private lateinit var loadHelper: LoadHelper

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_hot
    }

    override fun initView(view: View) {
        // Needed so refresh(RoomRefreshBean) receives events; it must stay paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this)
        // Inflated with no parent, so it gets explicit layout params on the next line to span the
        // full width.
        headView = LayoutInflater.from(context!!).inflate(R.layout.chatting_hot_room_list_head, null)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        headView.findViewById<LinearLayout>(R.id.making_friends_msg_layout).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        startActivity(MakingFriendsActivity.newIntent(context!!))
                    }
                }
        )
        adapter = FollowChatAdapter(activity!!)
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).layoutManager = LinearLayoutManager(hostContext)
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).adapter = adapter
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).addHeaderView(headView)
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).setLoadingListener(this@HotRoomFragment)
        // Paging is off at start; the first load is a refresh of page 1.
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.hot_rv).setPullRefreshEnabled(true)
        loadHelper = LoadHelper()
        loadHelper.attach(requireView().findViewById<XRecyclerView>(R.id.hot_rv))
        // Offline, no request is made and the list stays empty until a later refresh.
        if (NetworkState.isNetworkAvailable()) {
            onRefresh()
        }
        loadBannerMessages()
        // Registers this fragment as a StateListener so isValid receives IM messages.
        EventCenter.register(this)
    }

    companion object {

        @JvmStatic
        fun newInstance(): HotRoomFragment {
            return HotRoomFragment()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(bean: RoomRefreshBean) {
        if (NetworkState.isNetworkAvailable() && bean.type == -1) {
            onRefresh()
        }
    }

    /**
     * Fills the banner from stored broadcasts, newest first, topping it up with fixed tips when
     * too few exist.
     */
    private fun loadBannerMessages() {
        bannerMsgs.clear()
        val msgs = AppConfig.broadcastMsgs
        // reverse() works in place on the returned list; the loop that follows expects the newest
        // entries first.
        msgs.reverse()
        for (bean in msgs) {
            // Takes at most 10 plain broadcasts (type "0"); other entries are skipped, and the
            // loop stops once 10 are collected.
            if (bannerMsgs.size < 10) {
                if (bean.opt == MsgType.FULL_SERVICE_MSG) {
                    if (bean.type.toString() == "0") {
                        bannerMsgs.add(bean)
                    }
                }
            } else {
                break
            }
        }
        // 广播不足3条时补充默认提示
        if (bannerMsgs.size < 3) {
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "头条交友，做最靓的仔~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "不在房间里不能发交友广播的哦~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "等级越高，广播发送间隔越短~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "等级为0是不能发送交友广播~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "收到全服礼物，也会出现在这里~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "有新的头条时，前一条会被顶掉~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
            bannerMsgs.add(
                    MsgBean(
                        MsgType.FULL_SERVICE_MSG, "头条消息默认显示30分钟~",
                        AppConfig.imDevelop.imBigGroupID, "0", "", 0,
                        0, 0L, null, null, null,
                        toUserInfo = UserInfo(userName = "交友小助手"),
                        fromUserInfo = UserInfo()
                    )
            )
        }
        headView.findViewById<TextBannerView>(R.id.common_msg_tb).setData(bannerMsgs, null, 5)
    }

    /**
     * Returns false when the text is empty, is not a MsgBean, belongs to another chat than the big
     * group, or has no opt. Otherwise it returns true, even for opt values it ignores.
     */
    override fun isValid(text: String) : Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }
        var result:MsgBean? = null
        try {
            result = Gson().fromJson(text, MsgBean::class.java)
        } catch (e:Exception) {
            return false
        }

        if (result == null) {
            return false
        }

        if (result.chatId != AppConfig.imDevelop.imBigGroupID) {
            return false
        }

        if (result.opt == null) {
            return false
        }

        when (result.opt!!) {
            MsgType.BAN_ACCOUNT -> {
                // Logs out only when the ban names the current user; toUserInfo is assumed
                // non-null for this type.
                if (result.toUserInfo!!.user_id == AppConfig.userId) {
                    NetworkState.forceLogout()
                }
            }
            MsgType.FULL_SERVICE_MSG -> {// 全服广播
                // Every server-wide broadcast is kept in AppConfig, so the next loadBannerMessages
                // call can show it too.
                AppConfig.addBroadcastMsg(result)
                //滚动文字
                if (result.type.toString() == "0") {
                    // Newest goes first. Past 10 the last entry is dropped: with 9 entries (2
                    // broadcasts + 7 tips), two new messages give 11, and a tip is removed.
                    bannerMsgs.add(0, result)
                    if (bannerMsgs.size > 10) {
                        bannerMsgs.removeAt(bannerMsgs.size - 1)
                    }
                    // The banner may have been hidden elsewhere, so it is shown again before new
                    // data is set.
                    if (headView.findViewById<TextBannerView>(R.id.common_msg_tb).visibility != View.VISIBLE) {
                        headView.findViewById<TextBannerView>(R.id.common_msg_tb).visibility = View.VISIBLE
                    }
                    headView.findViewById<TextBannerView>(R.id.common_msg_tb).setData(bannerMsgs, null, 5)
                } else {//系统置顶消息
                    // Broadcasts of any other type are saved as the pinned message under
                    // "config_top_msg" rather than scrolled.
                    ConfigPrefs.putString2("config_top_msg", Gson().toJson(result))
                }
            }
            else -> {}
        }
        return true
    }

    private fun loadChats(type: Int) {
        hostContext.run {
            // Requests the page in pageIndex; type tells onChatsLoaded whether to replace or
            // append the list.
            AppNetService.getInstance(this!!).getHotChats(pageIndex, object : Callback<ArrayList<ChatListBean>>() {
                override fun isAlive(): Boolean {
                    // Stops callbacks once the fragment is detached, so they never touch a view
                    // that is gone.
                    return isAttached
                }

                override fun onSuccess(page: Int, bean: ArrayList<ChatListBean>, state: Int) {
                    onChatsLoaded(type, page, bean, state)
                }

                override fun onError(msg: String, throwable: Throwable, page: Int) {
                    // On failure the loader state is reset and the refresh spinner is stopped. The
                    // list then shows the rooms cached by the last successful refresh.
                    loadHelper.state = 0
                    view?.findViewById<XRecyclerView>(R.id.hot_rv)?.refreshComplete()
                    adapter.setChatList(RoomUtils.getChatListBeanList())
                    hostContext.run {
                        if (!TextUtils.isEmpty(msg) && hostContext != null)
                            ToastUtil.showNoticeToast(hostContext!!, msg)
                    }
                }

                override fun noMore() {
                    // Called when the server reports no further pages.
                    view?.findViewById<XRecyclerView>(R.id.hot_rv)?.setLoadingMoreEnabled(false)
                }
            })
        }
    }

    /**
     * A refresh replaces the list and caches it in RoomUtils for error fallback; load-more
     * appends. The page reported by the server becomes the new pageIndex.
     */
    private fun onChatsLoaded(type: Int, page: Int, data: ArrayList<ChatListBean>, state: Int) {
        loadHelper.state = state
        if (type == refreshType) {
            RoomUtils.setChatListBeanList(data)
            adapter.setChatList(data)
            view?.findViewById<XRecyclerView>(R.id.hot_rv)?.refreshComplete()
        } else if (type == loadMoreType) {
            adapter.addChatList(data)
            view?.findViewById<XRecyclerView>(R.id.hot_rv)?.loadMoreComplete()
        }

        this@HotRoomFragment.pageIndex = page
    }

    override fun onRefresh() {
        // Always restarts from page 1 and turns paging off while the refresh runs.
        pageIndex = 1
        view?.findViewById<XRecyclerView>(R.id.hot_rv)?.setLoadingMoreEnabled(false)
        loadChats(refreshType)
    }

    // 加载更多
    override fun onLoadMore() {
        // Uses the current pageIndex, which the last successful load set.
        loadChats(loadMoreType)
    }

    override fun onStart() {
        super.onStart()
        // Starts the banner scrolling only while the fragment is visible; onStop stops it.
        headView.findViewById<TextBannerView>(R.id.common_msg_tb).start()
    }

    override fun onStop() {
        super.onStop()
        headView.findViewById<TextBannerView>(R.id.common_msg_tb).stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes both registrations from initView so no bus keeps a reference to this fragment
        // after its view is destroyed.
        EventCenter.unregister(this)
        EventBus.getDefault().unregister(this)
    }
}
