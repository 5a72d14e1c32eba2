/*
 * Shows a list of radio rooms in a RecyclerView: the adapter keeps a list of RadioRoomBean,
 * inflates one RoomViewHolder per row from item_chat_radio_list and fills it from the bean at that
 * position. setRooms replaces the list and addRooms appends to it; both redraw the whole list.
 * Tapping a row asks ChatManager to enter that room from the hosting Activity, and any error
 * message is shown as a toast.
 */
package com.elnoren.voice.ui.main.follow

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.SquareImageView
import com.elnoren.voice.R
import com.elnoren.voice.bean.RadioRoomBean

/**
 *直播间列表适配器
 */
class RadioRoomAdapter(private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Starts as an empty ArrayList; setRooms stores the caller's list object itself, so later
     * addRooms calls append into that same list.
     */
    private var rooms: List<RadioRoomBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return createItemHolder( parent,  viewType)
    }


    /**
     * The cast holds because createItemHolder builds a RoomViewHolder for every viewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRoom(holder as RoomViewHolder, position)
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    /**
     * 设置房间集合
     */
    fun setRooms(list: List<RadioRoomBean>) {
        rooms = list
        // Redraws every row, since no changed range is tracked.
        notifyDataSetChanged()
    }


    /**
     * 增加房间集合
     */
    fun addRooms(list: List<RadioRoomBean>) {
        (rooms as MutableList).addAll(list)
        notifyDataSetChanged()
    }


    /**
     * 创建Item Holder
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_radio_list, parent, false)
        return RoomViewHolder(view)
    }

    /**
     * 绑定房间
     */
    fun bindRoom(holder: RoomViewHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, that is below rooms.size.
        holder.bind(rooms[position])
    }


    /**
     * 房间Holder
     */
    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: RadioRoomBean) {
            itemView.findViewById<TextView>(R.id.chat_name).text = bean.name
            itemView.findViewById<TextView>(R.id.chat_host_nick).text = bean.nickname
            itemView.findViewById<TextView>(R.id.tv_label).text = bean.label
            // For example, num 25 is shown as "25人在线".
            itemView.findViewById<TextView>(R.id.online_num).text = "${bean.num}人在线"

            // Only the value 1 shows the hour-top label. Both branches set visibility because
            // recycled holders would otherwise keep the previous row's state.
            if (bean.last_hour_champion == 1) {
                itemView.findViewById<TextView>(R.id.tv_hour_top).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_hour_top).visibility = View.GONE
            }
            ImageLoader.loadImage(itemView.context, bean.icon, itemView.findViewById<SquareImageView>(R.id.chat_icon))
            ImageLoader.loadDrawable(itemView.context, R.drawable.common_room_online_icon,
                    itemView.findViewById<ImageView>(R.id.iv_online))

            if (bean.isFollowed) {
                itemView.findViewById<TextView>(R.id.tv_care).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_care).visibility = View.GONE
            }
            // The listener is set again on each bind, so a recycled row enters its current bean's
            // room. Success needs no action here.
            itemView.setOnClickListener {
                ChatManager.enterRoom(context,
                        bean.id.toString(), object : ChatManager.ActionCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(msg: String) {
                        ToastUtil.showNoticeToast(itemView.context, msg)
                    }
                })
            }
        }
    }

}
