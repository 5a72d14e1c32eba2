/*
 * Shows a seconds countdown for each red packet until its expired_at time, which is given in epoch
 * seconds. Each holder owns at most one CountDownTimer, and convert cancels the old one before
 * starting a new timer. The adapter also keeps a list of running timers so cancelAll can stop
 * them. When a timer finishes it refreshes the whole adapter; the rebind then finds no time left
 * and shows "0s".
 */
package com.elnoren.chatting.ui.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.chatting.R
import com.elnoren.common.bean.RedPacketBean

class RedPacketListAdapter(redPacketBeans: ArrayList<RedPacketBean>) :
        BaseQuickAdapter<RedPacketBean, RedPacketListAdapter.CountDownHolder>(R.layout.chatting_item_red_packet_list, redPacketBeans) {


    private val countDownTimers = arrayListOf<CountDownTimer?>()

    override fun convert(helper: CountDownHolder, item: RedPacketBean) {
        // Stops the timer left by the previous binding so that two timers never write to the same
        // TextView.
        helper.countDownTimer?.cancel()
        countDownTimers.remove(helper.countDownTimer)
        // For example, expired_at = 1000 and a current time of 995,500 ms give 1,000,000 − 995,500
        // = 4,500 ms left.
        val timerMillis = item.expired_at * 1000L - System.currentTimeMillis()
        // A packet already expired gets no timer and shows "0s" straight away.
        if (timerMillis <= 0) {
            helper.countDownTimer = null
            helper.itemView.findViewById<TextView>(R.id.red_packet_time_tv).text = "0s"
            return
        }
        helper.countDownTimer = RedPacketCountDownTimer(this, timerMillis, 1000, helper.itemView.findViewById(R.id.red_packet_time_tv))
        helper.countDownTimer?.start()
        // Tracked so cancelAll can stop it.
        countDownTimers.add(helper.countDownTimer!!)
    }

    fun cancelAll() {
        countDownTimers.forEach {
            it?.cancel()
        }
    }


    class RedPacketCountDownTimer(
            private val adapter: RedPacketListAdapter,
            millisInFuture: Long,
            countDownInterval: Long,
            private val textView: TextView

    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // notifyDataSetChanged must not be called while the RecyclerView is computing layout,
            // so in that case the refresh is posted to run afterwards.
            if (adapter.recyclerView.isComputingLayout) {
                adapter.recyclerView.post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        }


        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 4,500 ms remaining shows "4s".
            textView.text = "${millisUntilFinished / 1000}s"
        }


    }


    /**
     * Keeps the timer bound to this row so the next convert can cancel it.
     */
    inner class CountDownHolder(view: View) : BaseViewHolder(view) {
        internal var countDownTimer: CountDownTimer? = null
    }
}
