package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.EggRankBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.EggsRankingAdapter
import com.elnoren.chatting.ui.adapter.MarginItemDecoration
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ToastUtil
import kotlinx.android.synthetic.main.chatting_fragment_eggs_ranking.*

class EggRankingFragment : BaseFragment() {

    private lateinit var eggsRankingAdapter: EggsRankingAdapter
    private val rankings = ArrayList<EggRankBean>()

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_eggs_ranking
    }

    override fun initView(convertView: View) {
        eggsRankingAdapter = EggsRankingAdapter()
        ranking_rv.adapter = eggsRankingAdapter
        ranking_rv.addItemDecoration(MarginItemDecoration(DensityUtil.converter.dpToPx(context!!, 10f)))
        ranking_rv.layoutManager = LinearLayoutManager(context!!)

        loadRankings()
    }

    private fun loadRankings() {
        NetService.getInstance(context!!).eggRank(arguments!!.getInt("type").toString(), object : Callback() {
            override fun onSuccess(code: Int, data: Any?, flag: Int) {
                applyRankings(code, data as List<EggRankBean>, flag)
            }

            fun applyRankings(code: Int, bean: List<EggRankBean>, flag: Int) {
                rankings.clear()
                rankings.addAll(bean)

                eggsRankingAdapter.setData(rankings)
                eggsRankingAdapter.notifyDataSetChanged()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context!!, msg)
            }

            override fun isAlive(): Boolean {
                return if (context == null) {
                    false
                } else {
                    (context as BaseActivity).isCreated
                }
            }
        })
    }

    companion object {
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
