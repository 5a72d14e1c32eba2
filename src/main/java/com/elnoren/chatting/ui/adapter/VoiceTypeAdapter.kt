/*
 * Shows voice type chips, with exactly one marked selected after a tap. A tap clears isSelect on
 * every item, sets it on the tapped position and passes that position to the listener. It then
 * redraws all rows so backgrounds and text colors follow the new flags. setVoiceTypes swaps in the
 * caller's list itself and does not notify the adapter.
 */
package com.elnoren.chatting.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.VoiceTypeBean
import com.elnoren.common.util.DensityUtil
import com.noober.background.drawable.DrawableCreator

class VoiceTypeAdapter : RecyclerView.Adapter<VoiceTypeAdapter.VoiceTypeViewHolder>() {
    /**
     * After setVoiceTypes this is the caller's own list, so isSelect changes made on a tap show in
     * that list too.
     */
    private var voiceTypes = ArrayList<VoiceTypeBean>()
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceTypeViewHolder {
        return VoiceTypeViewHolder(View.inflate(parent.context, R.layout.chatting_item_voice_type, null))
    }

    override fun onBindViewHolder(holder: VoiceTypeViewHolder, position: Int) {
        holder.bind(voiceTypes[position])
    }

    override fun getItemCount(): Int {
        return voiceTypes.size
    }

    fun setVoiceTypes(data: ArrayList<VoiceTypeBean>) {
        voiceTypes = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    inner class VoiceTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: VoiceTypeBean) {
            itemView.findViewById<TextView>(R.id.type_tv).text = bean.type
            // The selected chip gets a blue fill. An unselected chip gets a white fill with a 1dp
            // grey stroke. Both use a raw 5F corner radius, while the stroke width is converted
            // from dp.
            itemView.findViewById<TextView>(R.id.type_tv).background = if (bean.isSelect) DrawableCreator.Builder().setCornersRadius(5F).setSolidColor(Color.parseColor("#3EC4FF")).build()
            else DrawableCreator.Builder().setSolidColor(Color.parseColor("#ffffff")).setStrokeColor(Color.parseColor("#CCCCCC")).setStrokeWidth(DensityUtil.dp2px(itemView.context, 1F).toFloat()).setCornersRadius(5F).build()
            itemView.findViewById<TextView>(R.id.type_tv).setTextColor(Color.parseColor(if (bean.isSelect) "#ffffff" else "#666666"))
            itemView.setOnClickListener {
                for (voiceType in voiceTypes) {
                    voiceType.isSelect = false
                }
                // The position is read when the tap happens, not when the row was bound, so the
                // item flagged is the one now in that row.
                voiceTypes[adapterPosition].isSelect = true
                onItemClickListener?.onItemClick(adapterPosition)
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its highlight.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Called with the tapped position after the flags are updated but before the rows redraw.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
