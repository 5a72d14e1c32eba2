/*
 * Renders a list of sign-in days, where each entry's item type picks both its layout and how the
 * row is styled. The init block maps six type constants to three layouts. The list library calls
 * convert for each row, which hands off to bindSignInItem, and that method restyles the row's
 * views in one branch per type. RECEIVED has a layout but no styling branch, so those rows keep
 * their inflated look.
 */
package com.elnoren.voice.ui.main.adapter

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.ImageLoader
import com.elnoren.voice.R
import com.elnoren.voice.bean.SignInBean
import com.noober.background.drawable.DrawableCreator

class SignInAdapter(data: MutableList<SignInBean>?) : BaseMultiItemQuickAdapter<SignInBean, BaseViewHolder>(data) {

    /**
     * Three ordinary-day states share item_sign_in_reward and the two big-gift states share
     * item_sign_in_big_reward, so the branches below differ only in text colors, backgrounds,
     * icons and the glow image.
     */
    init {
        addItemType(SignInBean.RECEIVED, R.layout.item_sign_in_received)
        addItemType(SignInBean.MISSED_SIGN, R.layout.item_sign_in_reward)
        addItemType(SignInBean.SIGN_IN, R.layout.item_sign_in_reward)
        addItemType(SignInBean.NOT_SIGNED, R.layout.item_sign_in_reward)
        addItemType(SignInBean.NOT_SIGNED_BIG_GIFT, R.layout.item_sign_in_big_reward)
        addItemType(SignInBean.SIGN_IN_BIG_GIFT, R.layout.item_sign_in_big_reward)
    }

    /**
     * Called by the base adapter for each row it binds; it only forwards to bindSignInItem.
     */
    public override fun convert(helper: BaseViewHolder, item: SignInBean?) {
        bindSignInItem(helper, item)
    }


    /**
     * Chooses the styling from helper.itemViewType, not from fields of item, so the type must
     * already reflect the day's state. Only the two big-gift branches read item. A type with no
     * branch, such as RECEIVED, leaves the views untouched.
     */
    protected fun bindSignInItem(helper: BaseViewHolder, item: SignInBean?) {
        when (helper.itemViewType) {
            SignInBean.MISSED_SIGN -> {
                // The day label is the row position plus one, so position 0 shows day 1 and the
                // list order must follow day order.
                helper.itemView.findViewById<TextView>(R.id.day_tv).text = "第${helper.adapterPosition + 1}天"
                helper.itemView.findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#999999"))
                helper.itemView.findViewById<TextView>(R.id.number_tv).setTextColor(Color.parseColor("#999999"))
                // Builds the gray rounded background in code, converting a 2 dp corner radius to
                // pixels for the current screen density.
                helper.itemView.findViewById<ConstraintLayout>(R.id.parent_view).apply {
                    background = DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dp2px(mContext, 2f).toFloat())
                            .setSolidColor(Color.parseColor("#F6F4F5"))
                            .build()
                }
                // Missed days hide the glow; only the SIGN_IN branch makes it visible.
                helper.itemView.findViewById<ImageView>(R.id.gold_light_iv).visibility = View.GONE

                helper.itemView.findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.home_img_missing_sign)

            }
            // The current sign-in day gets white text, a highlighted background and the animated
            // glow.
            SignInBean.SIGN_IN -> {
                helper.itemView.findViewById<TextView>(R.id.day_tv).text = "第${helper.adapterPosition + 1}天"
                helper.itemView.findViewById<TextView>(R.id.day_tv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                helper.itemView.findViewById<TextView>(R.id.number_tv).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                helper.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundResource(R.drawable.home_img_sign_in_vertical_bg)
                helper.itemView.findViewById<ImageView>(R.id.gold_light_iv).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.home_img_gold_pending)
                // Swaps the loaded animation's interpolator for a linear one so the glow moves at
                // a constant rate; a new animation is started on every bind.
                val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_music_play)
                animation.interpolator = LinearInterpolator()
                helper.itemView.findViewById<ImageView>(R.id.gold_light_iv).startAnimation(animation)
            }
            // Upcoming days use orange text on a light-orange background with the pending gold
            // icon and no glow.
            SignInBean.NOT_SIGNED -> {
                helper.itemView.findViewById<TextView>(R.id.day_tv).text = "第${helper.adapterPosition + 1}天"
                helper.itemView.findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#FD8C5F"))
                helper.itemView.findViewById<TextView>(R.id.number_tv).setTextColor(Color.parseColor("#FD8C5F"))
                helper.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundResource(R.drawable.bg_sign_in_little_orange)
                helper.itemView.findViewById<ImageView>(R.id.gold_light_iv).visibility = View.GONE
                helper.itemView.findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.home_img_gold_pending)

            }
            //大的奖励
            SignInBean.SIGN_IN_BIG_GIFT -> {

                helper.itemView.findViewById<LinearLayout>(R.id.parent_layout).setBackgroundResource(R.drawable.home_img_sign_in_horizontal_bg)
                helper.itemView.findViewById<TextView>(R.id.title_tv).setTextColor(mContext.getResources().getColor(R.color.white))
                helper.itemView.findViewById<TextView>(R.id.gold_iv).setTextColor(mContext.getResources().getColor(R.color.white))
                helper.itemView.findViewById<TextView>(R.id.gift_tv).setTextColor(mContext.getResources().getColor(R.color.white))
                // item and its gift may be null for the name, but the icon load below throws
                // NullPointerException if either is null, so big-gift entries need a gift.
                helper.itemView.findViewById<TextView>(R.id.gift_tv).text = item?.gift?.name
                // Loads the gift icon with the application context.
                ImageLoader.loadImage(mContext.applicationContext, item!!.gift!!.icon, helper.itemView.findViewById(R.id.gift_iv))
            }
            // Same views and gift requirement as the signed big-gift branch, in orange on the
            // light-orange background.
            SignInBean.NOT_SIGNED_BIG_GIFT -> {
                helper.itemView.findViewById<LinearLayout>(R.id.parent_layout).setBackgroundResource(R.drawable.bg_sign_in_little_orange)
                helper.itemView.findViewById<TextView>(R.id.title_tv).setTextColor(Color.parseColor("#FD8C5F"))
                helper.itemView.findViewById<TextView>(R.id.gold_iv).setTextColor(Color.parseColor("#FD8C5F"))
                helper.itemView.findViewById<TextView>(R.id.gift_tv).setTextColor(Color.parseColor("#FD8C5F"))
                helper.itemView.findViewById<TextView>(R.id.gift_tv).text = item?.gift?.name
                ImageLoader.loadImage(mContext.applicationContext, item!!.gift!!.icon, helper.itemView.findViewById(R.id.gift_iv))
            }
        }
    }
}
