/*
 * Shows the rooms the user has favorited in a pull-to-refresh list and lets a long press remove
 * one. initView wires the adapter, list and load helper, then starts the first refresh when the
 * network is up. onRefresh resets pageIndex to 1 and calls loadPage, whose callback fills or
 * replaces the adapter's data and advances pageIndex. EventBus events and a successful unfavorite
 * request also go back through onRefresh, so each of these reloads starts from page one.
 */
package com.elnoren.voice.ui.main.follow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.chatting.bean.FollowResultBean
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.event.RefreshEvent
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.util.NetworkState
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.voice.R
import com.elnoren.voice.bean.RoomRefreshBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.main.adapter.FollowChatAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowChatFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var loadHelper: LoadHelper
    private lateinit var adapter: FollowChatAdapter

    companion object {
        @JvmStatic
        fun newInstance(): FollowChatFragment {
            return FollowChatFragment()
        }
    }

    override fun getLayoutId() = R.layout.chatting_fragment_hot

    override fun initView(view: View) {
        // This registration is paired with the unregister in onDestroyView, so a recreated view
        // does not register twice, which EventBus would reject with an exception.
        EventBus.getDefault().register(this)
        adapter = FollowChatAdapter(activity!!)
        // Nothing is sent on a long press: only the positive dialog button calls requestFollowChat
        // with the room id, and the negative button just closes the dialog.
        adapter.setOnRoomLongClickListener(object : FollowChatAdapter.OnUnfollowListener {
            override fun onRoomLongClick(roomName: String, roomId: String) {
                val dialog = CommonDialog(activity!!)
                dialog.setTitle("提示")
                dialog.setMessage("是否取消对【$roomName】的收藏")
                dialog.setNegativeButton("点错了", View.OnClickListener {
                    dialog.dismiss()
                })
                dialog.setPositiveButton("确认取消", View.OnClickListener {
                    dialog.dismiss()
                    requestFollowChat(roomId)
                })
                dialog.show()
            }

        })

        requireView().run {
            findViewById<XRecyclerView>(R.id.hot_rv).apply {
                layoutManager = LinearLayoutManager(hostContext)
                adapter = this@FollowChatFragment.adapter
                setLoadingListener(this@FollowChatFragment)
                // Load-more starts off and onRefresh turns it off again on every reload, so this
                // list is refreshed by pulling.
                setLoadingMoreEnabled(false)
                setPullRefreshEnabled(true)
                // loadHelper must be set before onRefresh below, because the load callbacks report
                // empty, error and state through it.
                loadHelper = LoadHelper().also { it.attach(this) }
                // Without a network the list stays as it is until a pull or a refresh event
                // arrives.
                if (NetworkState.isNetworkAvailable()) {
                    onRefresh()
                }
            }
        }
    }

    /**
     * 加载页面
     *
     * @param type 页面类型，刷新或加载更多
     */
    private fun loadPage(type: Int) {
        AppNetService.getInstance(hostContext!!).getFollowChats(pageIndex, object : Callback<ArrayList<ChatListBean>>() {

            // Ties the callback's liveness to whether this fragment is still attached.
            override fun isAlive() = isAttached

            override fun onError(msg: String, throwable: Throwable, errCode: Int) {
                loadHelper.showError(errCode, View.OnClickListener { loadPage(refreshType) })
            }

            override fun onSuccess(page: Int, list: ArrayList<ChatListBean>, state: Int) {
                // pageIndex still holds the requested page here, so the empty placeholder shows
                // only when page 1 comes back with no rooms. An empty page 3, for example, just
                // passes its state on.
                if (pageIndex == 1 && list.isEmpty()) {
                    loadHelper.showEmpty(R.drawable.user_empty_fans, "还没有自己感兴趣的房间？\n 快去热门聊天室看看吧~")
                } else {
                    loadHelper.state = state
                }

                // A refresh replaces the adapter's list and ends the pull animation, while a
                // load-more appends to the list and ends the footer.
                when (type) {
                    refreshType -> {
                        adapter.setChatList(list)
                        view?.findViewById<XRecyclerView>(R.id.hot_rv)?.refreshComplete()
                    }
                    loadMoreType -> {
                        adapter.addChatList(list)
                        view?.findViewById<XRecyclerView>(R.id.hot_rv)?.loadMoreComplete()
                    }
                }

                // The page reported back becomes the next pageIndex, after the empty check above
                // has used the old value.
                pageIndex = page
            }

            /**
             * 没有更多数据
             */
            override fun noMore() {
                view?.findViewById<XRecyclerView>(R.id.hot_rv)?.setLoadingMoreEnabled(false)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(bean: RefreshEvent) {
        if (NetworkState.isNetworkAvailable()) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(bean: RoomRefreshBean) {
        if (NetworkState.isNetworkAvailable()) {
            // Only RoomRefreshBean events whose type is -2 reload this list; other types are
            // ignored.
            if (bean.type == -2) {
                onRefresh()
            }
        }

    }

    override fun onRefresh() {
        pageIndex = 1
        view?.findViewById<XRecyclerView>(R.id.hot_rv)?.setLoadingMoreEnabled(false)
        loadPage(refreshType)
    }

    override fun onLoadMore() {
        loadPage(loadMoreType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 取消关注房间
     */
    private fun requestFollowChat(imId: String) {
        NetService.getInstance(hostContext!!).followChat(imId, object : Callback<FollowResultBean>() {

            override fun isAlive() = isAttached

            override fun onError(msg: String, throwable: Throwable, errCode: Int) {
                ToastUtil.showNoticeToast(hostContext!!, msg)
            }

            override fun onSuccess(page: Int, bean: FollowResultBean, state: Int) {
                ToastUtil.showNoticeToast(hostContext!!, "取消成功")
                // Reloading from page one drops the removed room from the list.
                onRefresh()
            }
        })
    }
}
