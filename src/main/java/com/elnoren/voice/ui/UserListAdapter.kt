/*
 * Shows blocked users from a UserInfo list in a RecyclerView: avatar, nickname, ID, age, signature
 * and two level icons, plus a button that calls AppNetService.blackRemove for that user. The
 * adapter keeps the caller's list by reference, so a successful request removes the bean from that
 * same list and redraws every row. A failed request only shows a toast.
 */
package com.elnoren.voice.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.net.AppNetService

class UserListAdapter(list: ArrayList<UserInfo>) :
    RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * This is the same list object the caller passed in, so removals here also change the caller's
     * list; getItemCount and onBindViewHolder both read it.
     */
    private var mList: ArrayList<UserInfo> = list

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserInfo) {
            itemView.findViewById<TextView>(R.id.user_id).text = "ID:"+bean.good_number
            itemView.findViewById<TextView>(R.id.user_age).text = bean.age.toString()
            itemView.findViewById<TextView>(R.id.user_sign).text = bean.signature
            // Gender 1 picks the man background and icon; any other value, including 0, gets the
            // women drawables.
            itemView.findViewById<TextView>(R.id.user_age).setBackgroundResource(
                if (bean.gender == 1) R.drawable.chatting_sex_man_bg
                else R.drawable.chatting_sex_women_bg
            )
            // The grade becomes the image level, and the drawable uses that level to choose what
            // it shows.
            itemView.findViewById<ImageView>(R.id.iv_gongxian).setImageLevel(bean.wealth_level.grade)
            itemView.findViewById<ImageView>(R.id.iv_meili).setImageLevel(bean.charm_level.grade)
            itemView.findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(
                if (bean.gender == 1) R.drawable.chatting_sex_man
                else R.drawable.chatting_sex_women
                , 0, 0, 0
            )
            ImageLoader.loadImage(
                itemView.context, bean.face, itemView.findViewById(R.id.user_icon)
            )
            itemView.findViewById<TextView>(R.id.user_nick).text = bean.nickname
            //移除黑名单
            itemView.findViewById<TextView>(R.id.delete_btn).setOnClickListener {
                AppNetService.getInstance(it.context).blackRemove(bean.user_id.toString(),object : Callback<BaseBean>() {
                    override fun onSuccess(code: Int, result: BaseBean, flag: Int) {
                        // Removes the first element equal to the bound bean, then redraws all rows
                        // rather than animating a single removal.
                        mList.remove(bean)
                        notifyDataSetChanged()
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        // Here `it` is the clicked button, so the toast uses the button's context.
                        ToastUtil.showNoticeToast(it.context, msg)
                    }

                    override fun isAlive():Boolean {
                        return true
                    }

                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chatting_item_black_list, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Each rebind repeats the view lookups and replaces the click listener, so the button
        // always acts on the bean currently shown.
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int = mList.size
}
