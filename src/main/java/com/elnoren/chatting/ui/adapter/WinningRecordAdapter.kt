/*
 * Lists prize records, each with an icon, name and count, price and creation time. setRecords
 * replaces the list and addRecords appends more records to it. Both then refresh every row.
 */
package com.elnoren.chatting.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.RecordBean
import com.elnoren.common.util.ImageLoader

//...................中奖记录...........
class WinningRecordAdapter : RecyclerView.Adapter<WinningRecordAdapter.WinningRecordViewHolder>() {
    /**
     * After setRecords this is the caller's own list, so addRecords appends to that same object.
     */
    private var records = ArrayList<RecordBean>()


    override fun onBindViewHolder(holder: WinningRecordViewHolder, position: Int) {
        holder.bind(records[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WinningRecordViewHolder {
        return WinningRecordViewHolder(View.inflate(parent.context, R.layout.chatting_item_winning_record, null))
    }

    fun setRecords(list: ArrayList<RecordBean>) {
        records = list
        notifyDataSetChanged()
    }

    fun addRecords(list: ArrayList<RecordBean>) {
        records.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return records.size
    }

    inner class WinningRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: RecordBean, position: Int) {
            // The image load uses the application context rather than the item's context.
            ImageLoader.loadImage(itemView.context.applicationContext, bean.icon, itemView.findViewById<ImageView>(R.id.pic_iv))
            // For example, name "Rose" with number 3 shows "Rose x3", and price 100 shows "100钻".
            itemView.findViewById<TextView>(R.id.name_tv).text = bean.name + " x" + bean.number
            itemView.findViewById<TextView>(R.id.price_tv).text = "${bean.price}钻"
            // create_time is shown as given, with no formatting.
            itemView.findViewById<TextView>(R.id.time_tv).text = bean.create_time
        }
    }
}
