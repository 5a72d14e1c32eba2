/*
 * Lists noble levels fetched from the server, showing the user's current level and a buy or renew
 * button for each level. rankId comes from the intent extra, falling back to the local user's
 * rank_id and then 0. Buying sends the chosen rank; on success the screen takes the rank the
 * server returns, writes it into AppConfig.localUser and redraws.
 */
package com.elnoren.voice.ui.mine.noble

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.BuyNobleBean
import com.elnoren.voice.bean.NobleBean
import com.elnoren.voice.net.AppNetService
import kotlinx.android.synthetic.main.activity_noble_center.*
import kotlinx.android.synthetic.main.item_noble.view.*

/**
 * 贵族中心：各等级贵族的特权和价格，用钻石开通
 */
@Route(path = "/app/nobleCenter")
class NobleCenterActivity : BaseActivity() {

    private var rankId = 0
    private var nobles: List<NobleBean> = emptyList()

    override fun getLayoutId(): Int = R.layout.activity_noble_center

    override fun initData() {
        // The extra wins when present, so start(context, 3) gives 3 whatever the local user holds.
        // Without the extra, as when the screen is opened through the route path, the stored
        // user's rank_id or 0 is used.
        rankId = intent.getIntExtra("rank_id", AppConfig.localUser?.rank_id ?: 0)
        rv_noble.layoutManager = LinearLayoutManager(this)
        // The adapter is set before data arrives; while nobles is empty it shows no rows.
        rv_noble.adapter = NobleAdapter()
        AppNetService.getInstance(this).getNobleInfo(object : Callback<List<NobleBean>>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: List<NobleBean>, extra: Int) {
                nobles = bean
                showNobles()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessageToast(this@NobleCenterActivity, msg)
            }
        })
    }

    private fun showNobles() {
        // The first level whose rank equals rankId names the current level; with no match the
        // not-activated text is shown.
        tv_current.text = "当前贵族：" + (nobles.firstOrNull { it.rank == rankId }?.name ?: "未开通")
        rv_noble.adapter?.notifyDataSetChanged()
    }

    private fun buy(noble: NobleBean) {
        AppNetService.getInstance(this).buyNoble(noble.rank, "", object : Callback<BuyNobleBean>() {
            override fun isAlive(): Boolean = isCreated

            override fun onSuccess(code: Int, bean: BuyNobleBean, extra: Int) {
                ToastUtil.showTipToast(this@NobleCenterActivity, "开通成功")
                // Takes the server's rank_id rather than noble.rank, so the screen follows what
                // the server recorded.
                rankId = bean.rank_id
                // The modified user is assigned back to AppConfig.localUser, not only changed in
                // place; with no local user, only this screen's rankId changes.
                AppConfig.localUser?.let {
                    it.rank_id = rankId
                    AppConfig.localUser = it
                }
                showNobles()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessageToast(this@NobleCenterActivity, msg)
            }
        })
    }

    inner class NobleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_noble, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val noble = nobles[position]
            holder.itemView.tv_name.text = noble.name
            holder.itemView.tv_price.text = "${noble.price}钻"
            holder.itemView.tv_privilege.text = noble.privilege.joinToString("、")
            // For example, with rankId 2, level 1's button is disabled, level 2 reads renew, and
            // level 3 reads open and is enabled.
            holder.itemView.tv_buy.text = if (noble.rank == rankId) "续费" else "开通"
            holder.itemView.tv_buy.isEnabled = noble.rank >= rankId
            holder.itemView.tv_buy.setOnClickListener { buy(noble) }
        }

        override fun getItemCount(): Int = nobles.size
    }

    companion object {
        @JvmStatic
        fun start(context: Context, rankId: Int) {
            context.startActivity(Intent(context, NobleCenterActivity::class.java).putExtra("rank_id", rankId))
        }
    }
}
