/*
 * An entry bar inflated from a layout: an effect background image, an avatar with a frame image
 * over it, a level badge and a text line. Local effect ids choose a bundled drawable, while URLs
 * are loaded through ImageLoader. showEntry applies the local image first, then lets a non-empty
 * network image load over it.
 */
package com.elnoren.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elnoren.common.R
import com.elnoren.common.util.ImageLoader

/**
 * 进场特效条：特效底图 + 头像（带头像框）+ 等级 + 文案
 */
class EntryEffectsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val effectView: ImageView
    private val avatarView: ImageView
    private val headView: ImageView
    private val levelView: LevelView
    private val contentView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_entry_effects, this, true)
        // The !! makes construction fail immediately if the layout lacks any of these ids.
        effectView = findViewById<ImageView>(R.id.common_entry_effect_iv)!!
        avatarView = findViewById<ImageView>(R.id.common_entry_avatar_iv)!!
        headView = findViewById<ImageView>(R.id.common_entry_head_iv)!!
        levelView = findViewById<LevelView>(R.id.common_entry_level)!!
        contentView = findViewById<TextView>(R.id.common_entry_content_tv)!!
    }

    /** 头像 */
    fun setAvter(url: String?) {
        ImageLoader.loadAvatar(context, url, avatarView)
    }

    /** 网络特效：头像框 headImg，底图 img */
    fun setEffects(headImg: String?, img: String?) {
        // An empty frame URL clears the frame, so a frame from an earlier entry does not stay on
        // screen.
        if (TextUtils.isEmpty(headImg)) {
            headView.setImageDrawable(null)
        } else {
            ImageLoader.loadImage(context, headImg, headView)
        }
        // An empty background URL leaves effectView untouched, keeping any local image already set
        // by setEntryEffects.
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.loadImage(context, img, effectView)
        }
    }

    /** 本地特效（财富等级特效 id 50-59），其它 id 清空底图 */
    fun setEntryEffects(id: Int) {
        // Ids map to LOCAL_EFFECTS by offset: 50 gives index 0 and 59 gives index 9. Id 49 gives
        // -1 and id 60 gives 10, both outside indices, so the background is cleared.
        val index = id - FIRST_EFFECT_ID
        if (index in LOCAL_EFFECTS.indices) {
            effectView.setImageResource(LOCAL_EFFECTS[index])
        } else {
            effectView.setImageDrawable(null)
        }
    }

    fun setImageLevel(level: Int) {
        levelView.setWealthLevel(level)
    }

    /** 展示一次进场：特效 kind 的本地底图，再叠加网络头像框与底图 */
    fun showEntry(kind: Int, headImg: String?, img: String?) {
        // The order matters: the local call may clear the background, and a non-empty img then
        // loads over it.
        setEntryEffects(kind)
        setEffects(headImg, img)
    }

    fun setContent(content: String?) {
        contentView.text = content
    }

    private companion object {
        const val FIRST_EFFECT_ID = 50
        /**
         * Entry n belongs to id FIRST_EFFECT_ID + n, so the ten entries cover ids 50 through 59.
         */
        val LOCAL_EFFECTS = intArrayOf(
                R.drawable.common_entry_effect_50, R.drawable.common_entry_effect_51,
                R.drawable.common_entry_effect_52, R.drawable.common_entry_effect_53,
                R.drawable.common_entry_effect_54, R.drawable.common_entry_effect_55,
                R.drawable.common_entry_effect_56, R.drawable.common_entry_effect_57,
                R.drawable.common_entry_effect_58, R.drawable.common_entry_effect_59)
    }
}
