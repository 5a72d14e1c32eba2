/*
 * Builds an emoji picker in two network steps, then links a ViewPager and a horizontal group strip
 * to each other. initView fetches the public groups, and their success fetches the personal
 * groups. Only the second success calls showGroups, so groups holds the public groups first and
 * the personal ones after them. A failure at either step shows a toast and leaves the pager
 * without an adapter.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.adapter.EmojiGroupAdapter
import com.elnoren.chatting.ui.room.EmojiFragment
import com.elnoren.common.bean.EmojiBean
import com.elnoren.common.bean.EmojiGroupBean
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.net.NetService
import com.elnoren.common.util.ToastUtil

/**
 * 表情面板：每组表情一页，底部是分组
 */
class EmojiDialog : BaseDialog() {

    interface EmojiSelectListener {
        fun onEmojiSelect(bean: EmojiGroupBean, position: Int)
    }

    private val groups = ArrayList<EmojiGroupBean>()

    override fun getLayoutId() = R.layout.chatting_dialog_emoji

    override fun initView(view: View) {
        loadEmojis(view, false)
    }

    //公共表情，再加上自己的表情
    private fun loadEmojis(view: View, personal: Boolean) {
        val callback = object : Callback<EmojiBean>() {
            override fun isAlive() = isAdded

            override fun onSuccess(code: Int, bean: EmojiBean, extra: Int) {
                groups.addAll(bean.emoji_list)
                // personal false means this reply was the public list, so it chains the personal
                // request; true means both lists have arrived.
                if (personal) showGroups(view) else loadEmojis(view, true)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(context, msg)
        }
        val service = NetService.getInstance(view.context)
        if (personal) service.getPersonEmojiList(callback) else service.getEmojiList(callback)
    }

    private fun showGroups(view: View) {
        val pager = view.findViewById<ViewPager>(R.id.emoji_vp)
        val groupList = view.findViewById<RecyclerView>(R.id.group_rv)
        val groupAdapter = EmojiGroupAdapter(groups, object : EmojiSelectListener {
            override fun onEmojiSelect(bean: EmojiGroupBean, position: Int) {
                // Tapping a group moves the pager, which then fires onPageSelected below to
                // highlight that same group.
                pager.currentItem = position
            }
        })
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed state.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Each page gets a new EmojiFragment built from its group's emoji_list, and getCount
            // follows groups.size, so the page count matches the group count.
            override fun getItem(position: Int): Fragment = EmojiFragment.newInstance(groups[position].emoji_list)

            override fun getCount() = groups.size
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = groupAdapter.selectItem(position)
        })
        groupList.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        groupList.adapter = groupAdapter
    }
}
