/*
 * Lists luck records page by page, with pull-to-refresh and load-more provided by XRecyclerView.
 * The page argument of loadLuckRecords only picks the mode: refreshPage (0) replaces the rows and
 * loadMorePage (1) appends them. The page actually requested is currentPage. onRefresh resets it
 * to 1, and onLoadMore increments it before the call. The success callback updates LoadHelper,
 * ends the matching spinner and turns off load-more once currentPage reaches last_page. A failed
 * load-more decrements currentPage, so the next attempt asks for the same page again.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.adapter.LuckRecordAdapter
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import com.elnoren.gift.bean.LuckRecordBean
import com.elnoren.gift.net.NetService

/**
 * 幸运记录弹窗
 */
class LuckRecordDialog : BaseDialog(), XRecyclerView.LoadingListener {

    private lateinit var applyList: XRecyclerView
    private lateinit var adapter: LuckRecordAdapter
    /**
     * This is a mode tag compared against the page argument, not a server page number.
     */
    var refreshPage: Int = 0
        private set
    val loadMorePage = 1
    /**
     * This is the 1-based page sent to the server. For example: it starts at 1, onLoadMore raises
     * it to 2, and if that request fails it drops back to 1.
     */
    private var currentPage = 1
    private lateinit var loadHelper: LoadHelper

    override fun getLayoutId() = R.layout.chatting_dialog_luck_record

    override fun initView(v: View) {


        applyList = v.findViewById(R.id.apply_rv)
        applyList.layoutManager = LinearLayoutManager(context)
        adapter = LuckRecordAdapter(context)
        applyList.adapter = adapter
        applyList.setLoadingListener(this)

        // Load-more starts enabled. Success disables it on the last page, and onRefresh enables it
        // again.
        applyList.setLoadingMoreEnabled(true)
        applyList.setPullRefreshEnabled(true)

        loadLuckRecords(refreshPage)

        loadHelper = LoadHelper()
        loadHelper.attach(applyList)

        loadLuckRecords(refreshPage)
    }

    private fun loadLuckRecords(page: Int) {
        // The request sends currentPage; page only decides how the result is applied.
        NetService.getInstance(context!!).getLuckRecord(currentPage, object : Callback<LuckRecordBean>() {

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                if (page == loadMorePage) {
                    currentPage--
                    applyList.loadMoreComplete()
                } else {
                    applyList.refreshComplete()
                }
            }

            override fun isAlive(): Boolean {
                return isAdded
            }

            override fun onSuccess(code: Int, bean: LuckRecordBean, extra: Int) {
                // An empty page shows the empty message in both modes.
                if (bean.data.isEmpty()) {
                    loadHelper.showEmpty("暂无中奖纪录~", "快去试试手气吧")
                } else {
                    loadHelper.state = 0
                }

                if (page == refreshPage) {
                    adapter.setRecords(bean.data)
                    applyList.refreshComplete()
                } else if (page == loadMorePage) {
                    adapter.appendRecords(bean.data)
                    applyList.loadMoreComplete()
                }
                // For example, with last_page 3, two load-mores bring currentPage to 3, and
                // further loading is switched off.
                if (currentPage == bean.last_page) {
                    applyList.setLoadingMoreEnabled(false)
                }
            }
        })
    }

    override fun onRefresh() {
        currentPage = 1
        // Load-more must be re-enabled here because an earlier pass may have switched it off at
        // the last page.
        applyList.setLoadingMoreEnabled(true)
        loadLuckRecords(refreshPage)
    }

    override fun onLoadMore() {
        // currentPage is incremented before the request so that the callback compares it with
        // last_page. onError rolls it back.
        currentPage++
        loadLuckRecords(loadMorePage)
    }
}
