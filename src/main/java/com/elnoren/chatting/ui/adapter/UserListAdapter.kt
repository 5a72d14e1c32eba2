/*
 * Shows a list of UserInfo rows and reports taps on a row to the GiftCallback. onBindViewHolder
 * hands the item at each position to bind, which looks up each child view on every call. In both
 * branches of each test, bind sets every visibility it touches, so a reused row keeps none of its
 * previous user's state. The list is read directly, so changes to it appear only after the adapter
 * is notified.
 */
package com.elnoren.chatting.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.listener.GiftCallback
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.view.LevelView
import com.noober.background.drawable.DrawableCreator

// 用户列表
class UserListAdapter(private val list: ArrayList<UserInfo>, private val listener: GiftCallback) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_user_list, parent, false))
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserInfo) {
            // When mystery is 1 the ID and age views are hidden, and the other branch shows them
            // again because holders are reused.
            if (bean.mystery == 1) {
                itemView.findViewById<TextView>(R.id.user_id).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.user_age).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.user_id).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.user_age).visibility = View.VISIBLE
            }

            // mystery 1 also forces wealth level 0 instead of bean.wealth_level.grade.
            itemView.findViewById<LevelView>(R.id.wealth_level_iv).setWealthLevel(if (bean.mystery == 1) 0 else bean.wealth_level.grade)
            itemView.findViewById<TextView>(R.id.user_id).text = "ID:${bean.good_number}"
            // good_number_state 0 passes resource 0, which clears the left drawable. Any other
            // value shows the icon.
            itemView.findViewById<TextView>(R.id.user_id).setCompoundDrawablesWithIntrinsicBounds(if (bean.good_number_state == 0) 0 else R.drawable.common_user_icon_liang, 0, 0, 0)
            // The role badge shows only for non-zero auth and mystery exactly 0. A mystery of,
            // say, 2 hides the badge but still shows ID and age.
            if (bean.auth != 0 && bean.mystery == 0) {
                itemView.findViewById<TextView>(R.id.auth_tv).visibility = View.VISIBLE
                // auth 1 gets "管理", and any other non-zero value gets "房主".
                itemView.findViewById<TextView>(R.id.auth_tv).text = if (bean.auth == 1) "管理" else "房主"
                // The badge background is built anew on each bind, with 10dp corners, a 1dp white
                // stroke and two gradient colors chosen by the same auth == 1 test.
                itemView.findViewById<TextView>(R.id.auth_tv).background = DrawableCreator.Builder().setCornersRadius(DensityUtil.dp2px(itemView.context, 10F).toFloat()).setStrokeWidth(DensityUtil.dp2px(itemView.context, 1F).toFloat()).setStrokeColor(Color.parseColor("#ffffff"))
                    .setGradientColor(Color.parseColor(if (bean.auth == 1) "#8BD0EB" else "#FF9E5E"), Color.parseColor(if (bean.auth == 1) "#5692E3" else "#FF6161")).setGradientAngle(-180).build()
            } else itemView.findViewById<TextView>(R.id.auth_tv).visibility = View.GONE

            // gender 1 selects the man background and icon. Every other value, including 0, falls
            // to the women resources.
            itemView.findViewById<TextView>(R.id.user_age).setBackgroundResource(if (bean.gender == 1) R.drawable.chatting_sex_man_bg else R.drawable.chatting_sex_women_bg)
            itemView.findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(if (bean.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women, 0, 0, 0)
            // Each of these three indicators is hidden only when its field is 0.
            itemView.findViewById<TextView>(R.id.mic_status).visibility = if (bean.status == 0) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.user_status).visibility = if (bean.speak == 0) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.mic_online).visibility = if (bean.type == 0) View.GONE else View.VISIBLE
            ImageLoader.loadImage(itemView.context, bean.face, itemView.findViewById<ImageView>(R.id.user_icon))
            itemView.findViewById<TextView>(R.id.user_nick).text = bean.nickname

            // Each bind replaces the click listener, so it captures the bean now shown.
            itemView.setOnClickListener { listener.onUserClick(it, bean) }
        }
    }

}
