/*
 * Shows a list of music entries as rows and lets the user play, pause or delete them from each
 * row. Each bind asks ChatManager for the current track and shows a playing icon on the matching
 * row, or its 1-based number otherwise. A row tap either toggles pause and resume on the current
 * track or starts the tapped one. Delete removes the entry from the list, and first from
 * MusicLoader or ChatManager, then redraws every row.
 */
package com.elnoren.chatting.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.chatting.effect.MusicLoader
import com.elnoren.common.util.ToastUtil

/**
 * The list passed in is the one mutated by delete, so the caller sees removals.
 */
class MusicAdapter(private var musicList: ArrayList<MusicBean>) :
    RecyclerView.Adapter<MusicAdapter.MusicViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_music, parent, false)
        return MusicViewHolder(view)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val item = musicList[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MusicBean, position: Int) {
            itemView.findViewById<TextView>(R.id.music_title).text = item.name
            // A size of 3 with singer "A" shows "3MB  A".
            itemView.findViewById<TextView>(R.id.music_artist).text = item.size.toString() + "MB" + "  " + item.singer
            itemView.findViewById<TextView>(R.id.music_album).text = item.uploader
            val curMusic = ChatManager.currentMusic()
            // The row is matched to the current track by id, not by position.
            if (curMusic!=null&&curMusic.id==item.id){
                itemView.findViewById<ImageView>(R.id.iv_isplaying).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_position).text = ""
            }else{
                itemView.findViewById<ImageView>(R.id.iv_isplaying).visibility = View.GONE
                // Position 0 is shown as "1".
                itemView.findViewById<TextView>(R.id.tv_position).text = (position+1).toString()
            }

            itemView.findViewById<TextView>(R.id.delete_btn).setOnClickListener {
                // A musicId above zero is deleted through MusicLoader; zero or below is removed
                // from ChatManager by the row position captured at bind time.
                if (item.musicId>0){
                    MusicLoader.deleteMusic(item.musicId)
                    ToastUtil.showMessageToast(itemView.context,"删除成功")
                }else{
                    ChatManager.removeMusicAt(position)
                }
                musicList.removeAt(position)
                // A full refresh rebinds every row, so captured positions and numbers match the
                // shorter list.
                notifyDataSetChanged()
            }
            itemView.findViewById<LinearLayout>(R.id.item_content).setOnClickListener {
                val curMusic = ChatManager.currentMusic()
                if (curMusic!=null&&curMusic.id==item.id){
                    if (ChatManager.isPlaying()){
                        ChatManager.pause()
                    }else{
                        ChatManager.resume()
                    }

                }else{
                    ChatManager.playMusic(item)
                }
                // Redraw all rows so the playing icon moves to the new current track.
                notifyDataSetChanged()
            }
        }
    }
}
