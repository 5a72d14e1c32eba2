/*
 * Shows the egg jackpot list in a bottom-sheet dialog. bindView sets up the RecyclerView and then
 * starts the network request. On success, the callback replaces the contents of the dialog's own
 * list and hands that list to the adapter. On failure, it shows the server's message in a toast.
 * Results are tied to the dialog through isAlive, which reports isAdded.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.JackpotBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.JackpotAdapter
import com.elnoren.chatting.ui.adapter.MarginItemDecoration
import com.elnoren.common.net.Callback
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ToastUtil
import kotlinx.android.synthetic.main.chatting_dialog_jackpot.view.*
import me.shaohui.bottomdialog.BaseBottomDialog

/**
 * 奖池列表弹窗
 */
class JackpotDialog : BaseBottomDialog() {

    /**
     * This one list is reused across loads. It is cleared and refilled on each success, so the
     * adapter only ever holds the latest response.
     */
    private val jackpots = ArrayList<JackpotBean>()
    private lateinit var jackpotListAdapter: JackpotAdapter

    override fun getLayoutRes() = R.layout.chatting_dialog_jackpot

    override fun bindView(v: View) {
        jackpotListAdapter = JackpotAdapter()
        v.jackpot_rv.adapter = jackpotListAdapter
        // Row spacing is 10dp, converted to pixels for the current screen density.
        v.jackpot_rv.addItemDecoration(MarginItemDecoration(DensityUtil.dp2px(context!!, 10f)))
        v.jackpot_rv.layoutManager = LinearLayoutManager(context!!)

        loadJackpots()
    }

    private fun loadJackpots() {
        NetService.getInstance(context!!).eggJackpot(object : Callback<List<JackpotBean>>() {
            // The callback counts as live only while this fragment is added to its activity.
            override fun isAlive(): Boolean {
                return isAdded
            }

            override fun onSuccess(code: Int, bean: List<JackpotBean>, extra: Int) {
                jackpots.clear()
                jackpots.addAll(bean)
                // The same list instance is passed each time. The whole list is replaced, so
                // notifyDataSetChanged redraws every row.
                jackpotListAdapter.setJackpots(this@JackpotDialog.jackpots)
                jackpotListAdapter.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context!!, msg)
            }
        })
    }
}
