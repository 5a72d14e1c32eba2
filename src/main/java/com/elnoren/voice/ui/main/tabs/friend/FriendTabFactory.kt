/*
 * Paged friends list that requests the follow list when the type argument is 0 and the fans list
 * otherwise. Results accumulate in the fragment's own friends list, which the inner adapter reads
 * directly. Page 1 clears the list before adding, later pages append, and the whole list is
 * redrawn after each success. A failed load rolls back pageIndex so the same page is retried.
 */
package com.elnoren.voice.ui.main.tabs.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.voice.R
import com.elnoren.voice.bean.FriendsBean
import com.elnoren.voice.net.AppNetService
import kotlinx.android.synthetic.main.item_friend.view.*
import kotlinx.android.synthetic.main.voice_fragment_list.*

/**
 * 好友页的标签：0 关注，1 粉丝
 */
class FriendTabFactory : BaseFragment(), XRecyclerView.LoadingListener {

    // Only the success callback changes this list, so after a failure the rows already shown stay.
    private val friends = ArrayList<FriendsBean>()

    override fun getLayoutId(): Int = R.layout.voice_fragment_list

    override fun initView(view: View) {
        rv_list.layoutManager = LinearLayoutManager(hostContext)
        rv_list.adapter = FriendAdapter()
        rv_list.setLoadingListener(this)
        onRefresh()
    }

    override fun onRefresh() {
        pageIndex = 1
        load()
    }

    override fun onLoadMore() {
        pageIndex++
        load()
    }

    private fun load() {
        val callback = object : Callback<List<FriendsBean>>() {
            override fun isAlive(): Boolean = isAttached

            override fun onSuccess(code: Int, bean: List<FriendsBean>, extra: Int) {
                // For example, a refresh clears the list and adds page 1, then a load-more adds
                // page 2 after it without clearing.
                if (pageIndex == 1) friends.clear()
                friends.addAll(bean)
                rv_list.adapter?.notifyDataSetChanged()
                rv_list.refreshComplete()
                rv_list.loadMoreComplete()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                if (pageIndex > 1) pageIndex--
                rv_list.refreshComplete()
                rv_list.loadMoreComplete()
            }
        }
        val service = AppNetService.getInstance(hostContext!!)
        // With no arguments, the null-safe call compares null with 0 and falls through to the fans
        // list. A Bundle without "type" reads as 0 and gets the follow list.
        if (arguments?.getInt("type") == 0) service.getFollowList(pageIndex, callback) else service.getFansList(pageIndex, callback)
    }

    // Inner class, so it binds straight from the outer friends list; rows use an anonymous
    // ViewHolder and find their views through synthetic properties on itemView.
    inner class FriendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val friend = friends[position]
            ImageLoader.loadAvatar(holder.itemView.context, friend.face, holder.itemView.iv_avter, R.drawable.common_avter_placeholder)
            holder.itemView.tv_name.text = friend.nickname
            holder.itemView.tv_content.text = friend.signature
        }

        override fun getItemCount(): Int = friends.size
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): FriendTabFactory {
            val fragment = FriendTabFactory()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
