/*
 * Shows a paged list of egg records in a bottom dialog, with pull-to-refresh and load-more on one
 * XRecyclerView. bindView wires up the list and this listener, then requests page 1 as a refresh.
 * onRefresh resets currentPage to 1, and onLoadMore advances it. Each call then goes through
 * loadData, which passes a key so the response either replaces or appends the adapter's records
 * and ends the matching spinner.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.EggRecordBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.MarginItemDecoration
import com.elnoren.chatting.ui.adapter.WinningRecordAdapter
import com.elnoren.common.net.Callback
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import me.shaohui.bottomdialog.BaseBottomDialog

/**
 * 中奖纪录弹窗
 */
class WinningListDialog : BaseBottomDialog(), XRecyclerView.LoadingListener {
    /**
     * loadData compares its key with these two values to choose between replacing and appending.
     */
    var refreshKey = 0
    val loadMoreKey = 1
    /**
     * This is the page number sent to eggRecord. It is raised before a load-more and lowered again
     * if that load fails.
     */
    private var currentPage = 1
    private lateinit var loadHelper: LoadHelper

    override fun getLayoutRes(): Int {
        return R.layout.chatting_dialog_winning_list
    }

    private lateinit var rootView: View

    private lateinit var adapter: WinningRecordAdapter

    override fun bindView(v: View) {
        rootView = v
        v.findViewById<XRecyclerView>(R.id.record_rv).layoutManager = LinearLayoutManager(context)
        // Ten dp are converted to pixels and used as the spacing between list items.
        val margin = DensityUtil.dp2px(context!!, 10f)
        v.findViewById<XRecyclerView>(R.id.record_rv).addItemDecoration(MarginItemDecoration(margin))
        adapter = WinningRecordAdapter()
        v.findViewById<XRecyclerView>(R.id.record_rv).adapter = adapter
        v.findViewById<XRecyclerView>(R.id.record_rv).setLoadingListener(this)
        v.findViewById<XRecyclerView>(R.id.record_rv).setLoadingMoreEnabled(true)
        v.findViewById<XRecyclerView>(R.id.record_rv).setPullRefreshEnabled(true)
        loadData(refreshKey)
        loadHelper = LoadHelper()
        loadHelper.attach(v.findViewById<XRecyclerView>(R.id.record_rv))
    }


    private fun loadData(key: Int) {
        NetService.getInstance(context!!).eggRecord(currentPage, object : Callback<EggRecordBean>() {
            override fun onSuccess(code: Int, bean: EggRecordBean, extra: Int) {
                // A total of zero shows the empty message. The list is still updated below in
                // either case.
                if (bean.total == 0) {
                    loadHelper.showEmpty("暂无中奖纪录~", "快去砸蛋试试手气吧")
                } else {
                    loadHelper.state = 0
                }
                if (key == refreshKey) {
                    adapter.setRecords(bean.data)
                    rootView.findViewById<XRecyclerView>(R.id.record_rv)?.refreshComplete()
                } else if (key == loadMoreKey) {
                    adapter.addRecords(bean.data)
                    rootView.findViewById<XRecyclerView>(R.id.record_rv)?.loadMoreComplete()
                }
                // With last_page 3, for example, load-more is turned off once page 3 arrives.
                // onRefresh turns it back on.
                if (currentPage == bean.last_page) {
                    rootView.findViewById<XRecyclerView>(R.id.record_rv).setLoadingMoreEnabled(false)
                }
            }

            override fun isAlive(): Boolean {
                return true
            }

            // A failed load-more moves the page back, so a failed 2→3 returns to 2 and the next
            // attempt asks for page 3 again.
            override fun onError(msg: String, throwable: Throwable, code: Int) {
                if (key == loadMoreKey) {
                    currentPage--
                    rootView.findViewById<XRecyclerView>(R.id.record_rv)?.loadMoreComplete()
                } else {
                    rootView.findViewById<XRecyclerView>(R.id.record_rv)?.refreshComplete()
                }
            }
        })
    }

    override fun onRefresh() {
        currentPage = 1
        // A refresh starts again at page 1, so load-more must be turned back on in case the last
        // page had turned it off.
        rootView.findViewById<XRecyclerView>(R.id.record_rv).setLoadingMoreEnabled(true)
        loadData(refreshKey)
    }

    override fun onLoadMore() {
        currentPage++
        loadData(loadMoreKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
