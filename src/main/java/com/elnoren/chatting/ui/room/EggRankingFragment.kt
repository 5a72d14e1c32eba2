/*
 * Shows a ranking list, fetched from the network, in a vertical list with spacing between items.
 * The factory stores an int type in the arguments. View setup wires the list and sends that type
 * in a single request. A successful response replaces the held list and refreshes the adapter,
 * while an error shows its message in a toast. The callback reports itself alive only while the
 * fragment is attached.
 */
package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.EggRankBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.EggRankAdapter
import com.elnoren.chatting.ui.adapter.MarginItemDecoration
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ToastUtil
import kotlinx.android.synthetic.main.chatting_fragment_eggs_ranking.*

class EggRankingFragment : BaseFragment() {

    private lateinit var eggsRankingAdapter: EggRankAdapter
    private val rankings = ArrayList<EggRankBean>()

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_eggs_ranking
    }

    override fun initView(convertView: View) {
        eggsRankingAdapter = EggRankAdapter()
        ranking_rv.adapter = eggsRankingAdapter
        // Item spacing is 10 dp converted to pixels for the screen's density.
        ranking_rv.addItemDecoration(MarginItemDecoration(DensityUtil.dp2px(context!!, 10f)))
        ranking_rv.layoutManager = LinearLayoutManager(context!!)

        loadRankings()
    }

    private fun loadRankings() {
        // The arguments must exist, so build the fragment through newInstance, or the !! throws.
        // The int type is sent as text, so 2 becomes "2".
        NetService.getInstance(context!!).eggRank(arguments!!.getInt("type").toString(), object : Callback<List<EggRankBean>>() {
            override fun onSuccess(code: Int, data: List<EggRankBean>, flag: Int) {
                applyRankings(code, data, flag)
            }

            fun applyRankings(code: Int, bean: List<EggRankBean>, flag: Int) {
                // Clearing before adding makes each response replace the list instead of
                // appending, so a repeated load shows no duplicates.
                rankings.clear()
                rankings.addAll(bean)

                eggsRankingAdapter.setItems(rankings)
                eggsRankingAdapter.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context!!, msg)
            }

            override fun isAlive(): Boolean {
                return isAttached
            }
        })
    }

    companion object {
        /**
         * The type is the only argument, and loadRankings reads it back under the same "type" key.
         */
        fun newInstance(type: Int): EggRankingFragment {
            val fragment = EggRankingFragment()

            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
