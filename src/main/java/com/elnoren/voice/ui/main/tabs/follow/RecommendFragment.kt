/*
 * Shows the radio-room list on the home page with pull-to-refresh and no paging. initView builds
 * the adapter and list, then calls onRefresh once to load. Each refresh replaces the adapter's
 * whole room list and ends the refresh indicator on both success and error.
 */
package com.elnoren.voice.ui.main.tabs.follow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.common.core.BaseFragment
import com.elnoren.voice.R
import com.elnoren.voice.bean.RadioRoomBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.main.follow.RadioRoomAdapter

/**
 * 首页的电台房间列表
 */
class RecommendFragment : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var adapter: RadioRoomAdapter

    override fun getLayoutId() = R.layout.chatting_fragment_hot

    override fun initView(view: View) {
        // The adapter is created before the list is configured, because the apply block below
        // hands this same instance to the RecyclerView.
        adapter = RadioRoomAdapter(requireActivity())
        view.findViewById<XRecyclerView>(R.id.hot_rv).apply {
            layoutManager = LinearLayoutManager(hostContext)
            adapter = this@RecommendFragment.adapter
            setLoadingListener(this@RecommendFragment)
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(true)
        }
        onRefresh()
    }

    override fun onRefresh() {
        AppNetService.getInstance(hostContext!!).getRadioRoomList(object : Callback<ArrayList<RadioRoomBean>>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: ArrayList<RadioRoomBean>, extra: Int) {
                adapter.setRooms(bean)
                // The list is looked up again through view, which is null once the fragment's view
                // is gone, so the ?. chain skips the call instead of failing.
                view?.findViewById<XRecyclerView>(R.id.hot_rv)?.refreshComplete()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                view?.findViewById<XRecyclerView>(R.id.hot_rv)?.refreshComplete()
                ToastUtil.showNoticeToast(hostContext!!, msg)
            }
        })
    }

    /**
     * Loading more is disabled in initView, so this callback is not expected to do anything.
     */
    override fun onLoadMore() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecommendFragment()
    }
}
