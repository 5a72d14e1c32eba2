/*
 * Renders each ChattingOperateBean as a centred TextView with its icon above the title, and
 * forwards taps to one optional listener. setData swaps in the caller's list and redraws;
 * setOnOperateClickListener replaces any earlier listener.
 */
package com.elnoren.chatting.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.bean.ChattingOperateBean

/**
 * 更多操作面板的格子：图标和文字，点击回调操作类型
 */
class OperateAdapter : RecyclerView.Adapter<OperateAdapter.OperateViewHolder>() {

    private var operates = ArrayList<ChattingOperateBean>()
    private var listener: OnOperateClickListener? = null

    fun setData(list: ArrayList<ChattingOperateBean>) {
        operates = list
        notifyDataSetChanged()
    }

    fun setOnOperateClickListener(listener: OnOperateClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperateViewHolder {
        val view = TextView(parent.context)
        view.gravity = Gravity.CENTER
        view.setPadding(0, 24, 0, 24)
        return OperateViewHolder(view)
    }

    override fun getItemCount() = operates.size

    override fun onBindViewHolder(holder: OperateViewHolder, position: Int) {
        val bean = operates[position]
        val view = holder.itemView as TextView
        // A trailing bullet marks items whose isShowApplyNotice is set; for example, title A
        // becomes A•.
        view.text = if (bean.isShowApplyNotice) "${bean.title}•" else bean.title
        view.setCompoundDrawablesWithIntrinsicBounds(0, bean.icon, 0, 0)
        // The listener receives bean.type, not the adapter position. With no listener set, a tap
        // does nothing.
        view.setOnClickListener { listener?.onOperateClick(bean.type) }
    }

    class OperateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnOperateClickListener {
        fun onOperateClick(position: Int)
    }
}
