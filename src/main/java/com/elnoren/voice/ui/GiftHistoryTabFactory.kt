/*
 * Paged gift-history list whose type argument, set by newInstance, picks which history the server
 * returns. Pull-to-refresh resets pageIndex to 1 and load-more increments it, and each load
 * requests the current page. Results replace the adapter's gifts on page 1 and are appended for
 * later pages.
 */
package com.elnoren.voice.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.voice.R
import com.elnoren.voice.bean.GiftHistoryBean
import com.elnoren.voice.net.AppNetService
import kotlinx.android.synthetic.main.voice_fragment_list.*

/**
 * 礼物记录的标签：0 收到的，1 送出的
 */
class GiftHistoryTabFactory : BaseFragment(), XRecyclerView.LoadingListener {

    private lateinit var adapter: GiftHistoryAdapter

    override fun getLayoutId(): Int = R.layout.voice_fragment_list

    override fun initView(view: View) {
        adapter = GiftHistoryAdapter(hostContext)
        rv_list.layoutManager = LinearLayoutManager(hostContext)
        rv_list.adapter = adapter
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
        // Requires arguments, as newInstance sets them; a Bundle without "type" reads as 0.
        AppNetService.getInstance(hostContext!!).getGiftHistory(arguments!!.getInt("type"), pageIndex, object : Callback<GiftHistoryBean>() {
            override fun isAlive(): Boolean = isAttached

            override fun onSuccess(code: Int, bean: GiftHistoryBean, extra: Int) {
                // Each entry of the response list carries its own data list, and these are
                // concatenated in order into one flat page.
                val gifts = bean.list.flatMap { it.data }
                if (pageIndex == 1) adapter.setGifts(gifts) else adapter.addGifts(gifts)
                rv_list.refreshComplete()
                rv_list.loadMoreComplete()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                // Rolls back the increment so the next load-more asks for the same page again. For
                // example, if page 3 fails, pageIndex returns to 2 and the next load-more requests
                // 3.
                if (pageIndex > 1) pageIndex--
                rv_list.refreshComplete()
                rv_list.loadMoreComplete()
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): GiftHistoryTabFactory {
            val fragment = GiftHistoryTabFactory()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
