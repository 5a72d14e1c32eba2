/*
 * Shows a chat room's message list in a RecyclerView. Each MsgBean's opt, and for gifts its
 * giftType, maps to an integer view type; createHolder uses that type to pick the row layout, and
 * MsgViewHolder.bind switches on the same type to fill the row. Most text rows get a styled
 * Spannable from buildMsgText, where UserClickSpan makes nicknames tappable and passes taps to the
 * GiftCallback given at construction. Join rows turn badge HTML into image spans and replace the
 * wealth-level image with a bitmap drawn from a LevelView, cached per level in levelBitmapCache.
 * Radio-attention and join-guard cards report taps on their button through two optional listeners
 * that are set after construction.
 */
package com.elnoren.chatting.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.effect.BallPointAnimator
import com.elnoren.chatting.effect.CoinAnimator
import com.elnoren.chatting.effect.DiceAnimator
import com.elnoren.chatting.effect.GameNumberAnimator
import com.elnoren.chatting.effect.MicNumberAnimator
import com.elnoren.chatting.ui.listener.GiftCallback
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.DensityUtil
import com.elnoren.common.util.HtmlImageGetter
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.util.VerticalImageSpan
import com.elnoren.common.view.ColorfulFontTextView
import com.elnoren.common.view.LevelView

/**
 * Adapter over msgList. context is used to inflate layouts and to load images, drawables and
 * system services. listener receives nickname taps through onUserClick and message taps through
 * onMsgClick from every row kind that wires them.
 */
class MsgListAdapter(private val context: Context, private val listener: GiftCallback) :
    RecyclerView.Adapter<MsgListAdapter.MsgViewHolder>() {

    /**
     * View type ids returned by getItemViewType. createHolder and MsgViewHolder.bind compare
     * against these same values, so a new message kind needs matching entries in all three places.
     * 0 is the fallback for any opt that getItemViewType does not list.
     */
    private val unknownType = 0
    private val joinChatType = 1
    private val banUserWordType = 2
    private val giftType = 3
    private val noticeType = 4
    private val officeMsgType = 5
    private val emojiType = 6
    private val roomCollectType = 7
    private val winningType = 8
    private val goldenEggsType = 9
    private val clearChatType = 10
    private val openChatType = 11
    private val closeChatType = 12
    private val rewardType = 13
    private val radioAttentionType = 14
    private val joinGuardType = 15
    /**
     * createHolder and bind have no branch for giftChestType. Chest gifts therefore get
     * chatting_item_normal_list and are filled by bind's final else branch, which takes its text
     * from the giftType 4 case of buildMsgText.
     */
    private val giftChestType = 16

    /**
     * Optional. While it is unset, taps on the radio-attention card's operate button do nothing.
     */
    private var radioAttentionListener: RadioAttentionClickListener? = null

    /**
     * Keeps only the latest listener; a second call replaces the first.
     */
    fun setRadioAttentionListener(onRadioAttentionClickListener: RadioAttentionClickListener) {
        this.radioAttentionListener = onRadioAttentionClickListener
    }

    /**
     * Receives the adapter position captured when the card was bound.
     */
    interface RadioAttentionClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Optional. While it is unset, taps on the join-guard card's operate button do nothing.
     */
    private var joinGuardListener: JoinGuardClickListener? = null

    fun setJoinGuardListener(onJoinGuardClickListener: JoinGuardClickListener) {
        this.joinGuardListener = onJoinGuardClickListener
    }

    interface JoinGuardClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Assigning a new list replaces the backing list and redraws every row through
     * notifyDataSetChanged. Adding to or removing from the current list in place does not run this
     * setter, so those changes send no notification.
     */
    var msgList = arrayListOf<MsgBean>()
        set(msgBean) {
            field = msgBean
            notifyDataSetChanged()
        }

    /**
     * Returns the same list instance as msgList rather than a copy, so changes made through it
     * change the rows that are shown.
     */
    val messageList: ArrayList<MsgBean> get() = msgList

    /**
     * Maps a message to its row kind by opt. GIFT is split further by giftBean.giftType: 3 gives
     * rewardType, 4 gives giftChestType and any other value gives giftType. A GIFT message must
     * therefore carry a giftBean, or the !! throws. Opts not listed, such as RED_PACKET_MSG and
     * SPECIAL_MSG, become unknownType and use the normal row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (msgList[position].opt) {
            MsgType.JOIN_CHAT -> joinChatType
            MsgType.BAN_USER_WORD -> banUserWordType
            MsgType.GIFT -> {
                if (msgList[position].giftBean!!.giftType == 3) {
                    rewardType
                } else if (msgList[position].giftBean!!.giftType == 4) {
                    giftChestType
                } else {
                    giftType
                }
            }
            MsgType.NOTICE -> noticeType
            MsgType.OFFICE_MSG -> officeMsgType
            MsgType.EMOJI -> emojiType
            MsgType.ROOM_COLLECT -> roomCollectType
            MsgType.WINNING_MSG -> winningType
            MsgType.GOLDEN_EGGS_UPGRADE -> goldenEggsType
            MsgType.CLOSE_CHAT -> closeChatType
            MsgType.OPEN_CHAT -> openChatType
            MsgType.CLEAR_CHAT -> clearChatType
            MsgType.RADIO_ATTENTION -> radioAttentionType
            MsgType.RADIO_JOIN_GUARD -> joinGuardType
            else -> unknownType
        }
    }

    /**
     * Inflates the row layout for a view type. chatting_item_word_list serves ban, notice,
     * clear/open/close, office, room-collect, winning and golden-egg rows. The two card types
     * share the attention/guard layout. Emoji rows, giftChestType and unknownType use
     * chatting_item_normal_list. bind may only look up view ids that exist in the layout chosen
     * here. attachToRoot is false because RecyclerView attaches rows itself.
     */
    private fun createHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
        return MsgViewHolder(
            when {
                viewType == joinChatType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_join_list, parent, false)
                }
                viewType == banUserWordType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == giftType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_gift_list, parent, false)
                }
                viewType == noticeType || viewType == clearChatType || viewType == closeChatType || viewType == openChatType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == officeMsgType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == emojiType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_normal_list, parent, false)
                }
                viewType == roomCollectType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == winningType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == goldenEggsType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
                }
                viewType == rewardType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_reward_list, parent, false)
                }
                viewType == radioAttentionType || viewType == joinGuardType -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_attention_or_guard_list, parent, false)
                }
                else -> {
                    LayoutInflater.from(context).inflate(R.layout.chatting_item_normal_list, parent, false)
                }
            }
        )
    }

    /**
     * Thin delegate; all row filling happens in MsgViewHolder.bind, keyed by the holder's own view
     * type.
     */
    private fun bindHolder(holder: MsgViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: MsgViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    /**
     * 替换 ImageSpan 为 VerticalImageSpan，等级图片使用传入的 levelSpan
     */
    private fun replaceImageSpans(builder: SpannableStringBuilder, levelSpan: VerticalImageSpan) {
        // Collects every ImageSpan over the whole builder before the loop, so spans added inside
        // the loop are not visited again.
        val imageSpans = builder.getSpans(0, builder.length, ImageSpan::class.java)
        for (span in imageSpans) {
            val gifSpan = VerticalImageSpan(span.drawable)

            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            // Html.fromHtml stores each img tag's src as the ImageSpan source, so the level
            // placeholder is recognised by its source containing levelTag. Every other image keeps
            // its drawable but is rewrapped in VerticalImageSpan over the same range.
            if (span.source != null && span.source.contains(levelTag)) {
                // The same levelSpan object is used for every match. Setting a span object that is
                // already attached moves it rather than copying it, so a row shows one level
                // image. Join rows add at most one levelTag image.
                builder.setSpan(levelSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                builder.setSpan(gifSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The original ImageSpan is removed only after its replacement covers the same
            // characters. If it were left in place, both spans would draw over that range.
            builder.removeSpan(span)
        }
    }

    /**
     * 构建等级ImageSpan（带Bitmap缓存）
     */
    private fun buildLevelSpan(wealthLevel: Int): VerticalImageSpan {
        // A cache hit skips rendering. On a miss, a LevelView is created and measured, given the
        // level and drawn to a bitmap, and that bitmap is stored under the level.
        var bitmap = getCachedLevelBitmap(wealthLevel)
        if (bitmap == null) {
            // (1 shl 30) - 1 = 1073741823 is the largest size a MeasureSpec can hold in its 30
            // size bits. With AT_MOST the view is effectively unbounded and takes its own wrap
            // size.
            val view = LevelView(context).apply {
                measure(
                    MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
                )
            }
            view.setWealthLevel(wealthLevel)
            // renderViewToBitmap measures again after setWealthLevel, so the bitmap size reflects
            // the level just set rather than the first measure.
            bitmap = renderViewToBitmap(view)
            cacheLevelBitmap(wealthLevel, bitmap!!)
        }
        // A new span is created on every call, even when the bitmap comes from the cache; only the
        // bitmap is shared between rows with the same level.
        return VerticalImageSpan(context, bitmap!!, VerticalImageSpan.defaultAlignment)
    }

    /**
     * 把View渲染为bitmap
     */
    private fun renderViewToBitmap(view: View): Bitmap? {
        // The view needs a measure and then a layout at the measured size before its drawing cache
        // is built. Without layout it would have zero width and height and draw nothing.
        view.measure(
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()

        // Returns the bitmap held by the view's own drawing cache rather than drawing onto a
        // separately created Canvas.
        return view.drawingCache
    }

    /**
     * Marker placed in the src of the level img tag in join rows and matched again in
     * replaceImageSpans, so both uses must agree. It is also passed to HtmlImageGetter in its list
     * argument.
     */
    private val levelTag = "TEM_LEVEL"
    /**
     * Bitmaps keyed by wealth-level grade. They are read and written only by buildLevelSpan, which
     * only the join-row branch of bind calls.
     */
    private val levelBitmapCache = HashMap<Int, Bitmap>()
    /**
     * Trimming starts only when the map already holds more than maxCacheSize entries, so the map
     * can reach 11 entries before a trim.
     */
    private val maxCacheSize = 10
    /**
     * Number of entries dropped in one trim.
     */
    private val cacheTrimCount = 5
    private fun getCachedLevelBitmap(level: Int): Bitmap? {
        return levelBitmapCache[level]
    }

    /**
     * Example: with 11 levels cached, caching a new level triggers a trim. The loop removes 5
     * entries and breaks when n reaches 6, then the new bitmap is added, leaving 7 entries.
     * HashMap iteration order follows neither insertion nor use, so which levels are dropped
     * cannot be predicted.
     */
    private fun cacheLevelBitmap(level: Int, bitmap: Bitmap) {
        if (levelBitmapCache.size > maxCacheSize) {
            var n = 0
            val iterator = levelBitmapCache.entries.iterator()
            while (iterator.hasNext()) {
                // n counts removals. The check runs before next(), so the loop stops after
                // cacheTrimCount entries or sooner if the map runs out.
                n++
                if (n > cacheTrimCount) break

                iterator.next()
                iterator.remove()
            }
        }
        levelBitmapCache[level] = bitmap
    }

    /*
    文字
     */
    private fun buildMsgText(bean: MsgBean): SpannableString {
        // Span ranges below are computed from the lengths of these nickname and content values, so
        // the text each branch builds must use exactly these values.
        val fromUserName = bean.fromUserInfo?.nickname.orEmpty()
        val content = bean.content
        val toUserName = bean.toUserInfo?.nickname.orEmpty()

        // Each branch builds the full text, colours it and, where a user is named, adds a
        // UserClickSpan over that name. A UserClickSpan only receives taps if the target TextView
        // uses LinkMovementMethod. Branches that add one require the matching user info to be
        // non-null.
        when (bean.opt) {
            // Produces only the sender's nickname, coloured and clickable over its whole length.
            MsgType.JOIN_CHAT -> {
                val spannableString = SpannableString(fromUserName)
                val usernameColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(usernameColor),
                    0,
                    fromUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    UserClickSpan(bean.fromUserInfo!!),
                    0,
                    fromUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // Content alone, coloured white over its full length, with no clickable part.
            MsgType.BAN_USER_WORD -> {
                val spannableString = SpannableString(content)
                val contentColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    0,
                    content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            MsgType.GIFT -> {
                // giftType 4 is the same value getItemViewType maps to giftChestType. These rows
                // reach this branch from bind's final else branch.
                if (bean.giftBean!!.giftType == 4) {
                    // Segments appear in this order: sender, chest name, receiver, gift count, the
                    // unit character, gift name. The span block below walks them from left to
                    // right.
                    var textString = ""
                        .plus(fromUserName)
                        .plus("")
                        .plus(bean.giftBean!!.giftChestName)
                        .plus("")
                        .plus(toUserName)
                        .plus("")
                        .plus(bean.giftBean!!.giftNum)
                        .plus("个")
                        .plus(bean.giftBean!!.giftName)
                    // Each span starts where the previous one ends, summing the lengths of the
                    // earlier segments. Changing or inserting any segment above means updating
                    // every later offset. All of these spans use the same white colour.
                    val spannableString = SpannableString(textString)

                    // 第一个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0,
                        0 + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 用户名
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2,
                        0 + 2 + fromUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 第二个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length,
                        0 + 2 + fromUserName.length + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 礼包名
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 第三个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 对方用户名
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 第四个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 礼物数量
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2 + bean.giftBean!!.giftNum.toString().length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // 第五个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2 + bean.giftBean!!.giftNum.toString().length,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2 + bean.giftBean!!.giftNum.toString().length + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // 礼物名
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2 + bean.giftBean!!.giftNum.toString().length + 1,
                        0 + 2 + fromUserName.length + 2 + bean.giftBean!!.giftChestName.length + 2 + toUserName.length + 2 + bean.giftBean!!.giftNum.toString().length + 1 + bean.giftBean!!.giftName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    return spannableString
                } else {
                    // Non-chest gift text: sender, receiver, then content after a space. Both
                    // names get a UserClickSpan, so fromUserInfo and toUserInfo must both be
                    // non-null.
                    val textString = ""
                        .plus(fromUserName)
                        .plus("")
                        .plus(toUserName)
                        .plus(" ")
                        .plus(content)
                    // Colour spans and click spans overlap on the names. UserClickSpan does not
                    // apply link styling, so the colour set here stays visible on the clickable
                    // names.
                    val spannableString = SpannableString(textString)
                    // 用户名部分字体颜色
                    val usernameColor = Color.parseColor("#FFFFFF")
                    spannableString.setSpan(
                        ForegroundColorSpan(usernameColor),
                        0,
                        fromUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 第一个
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        fromUserName.length,
                        fromUserName.length + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // toUserName
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        fromUserName.length + 3,
                        fromUserName.length + 3 + toUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 内容
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        fromUserName.length + 3 + toUserName.length + 1,
                        fromUserName.length + 3 + toUserName.length + 1 + content.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 设置用户名的 ClickableSpan
                    spannableString.setSpan(
                        UserClickSpan(bean.fromUserInfo!!),
                        0,
                        fromUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // toUserName
                    spannableString.setSpan(
                        UserClickSpan(bean.toUserInfo!!),
                        fromUserName.length + 3,
                        fromUserName.length + 3 + toUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    return spannableString
                }
            }

            // These four chat-state messages share one style: the whole content is white and
            // nothing is clickable.
            MsgType.NOTICE, MsgType.CLEAR_CHAT, MsgType.OPEN_CHAT, MsgType.CLOSE_CHAT -> {
                val spannableString = SpannableString(content)
                val contentColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    0,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // Office messages are the only opt coloured #FFEC00 rather than white.
            MsgType.OFFICE_MSG -> {
                val spannableString = SpannableString(content)
                val contentColor = Color.parseColor("#FFEC00")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    0,
                    content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // Only the sender's nickname is shown. It is coloured and clickable, so fromUserInfo
            // must be non-null.
            MsgType.ROOM_COLLECT -> {
                val spannableString = SpannableString(fromUserName)
                val color = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    fromUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val contentColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    fromUserName.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    UserClickSpan(bean.fromUserInfo!!),
                    0,
                    fromUserName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // Only the leading room name and id, up to and including the full-width closing
            // parenthesis, get the explicit colour span. Its end is found by rebuilding the same
            // prefix template, so both templates must stay identical.
            MsgType.GOLDEN_EGGS_UPGRADE -> {
                val spannableString = SpannableString("${bean.roomInfo?.roomName}${bean.roomInfo?.roomId}）金蛋已变身，变身期间爆率暴涨，还有高价限定礼物拿~快去试试手气吧>")
                val color = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    "${bean.roomInfo?.roomName}${bean.roomInfo?.roomId}）".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // A fixed lead-in followed by the collection's say_text, all coloured white.
            MsgType.RED_PACKET_MSG -> {
                val text = "我给大家发了一个红包，${bean.collection?.say_text}"
                val spannableString = SpannableString(text)
                val contentColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    0,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            // Content alone, coloured white over its full length.
            MsgType.SPECIAL_MSG -> {
                val spannableString = SpannableString(content)
                val contentColor = Color.parseColor("#FFFFFF")
                spannableString.setSpan(
                    ForegroundColorSpan(contentColor),
                    0,
                    content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableString
            }

            else -> {
                // Any other opt returns the bare content with no colour or click spans.
                return SpannableString(content)
            }
        }
    }

    /**
     * Inner class, so it can reach the adapter's listener. A tap forwards the tapped view and the
     * user captured when the span was created.
     */
    inner class UserClickSpan(private val bean: UserInfo) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onUserClick(widget, bean)
        }

        /**
         * Not calling super skips the default link colour, so any overlapping ForegroundColorSpan
         * decides the colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            // 设置 ClickableSpan 文本无下划线
            ds.isUnderlineText = false
        }
    }

    /**
     * Holds one row. Each bind looks its views up again with findViewById instead of keeping
     * references.
     */
    inner class MsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // itemViewType is the type this holder was created with, so the branch always matches
            // the layout that createHolder inflated.
            when (itemViewType) {
                // LinkMovementMethod routes taps to ClickableSpans in the text; without it,
                // UserClickSpan taps would not arrive.
                officeMsgType -> {
                    itemView.findViewById<TextView>(R.id.name).movementMethod =
                        LinkMovementMethod.getInstance()
                    itemView.findViewById<TextView>(R.id.name).text = buildMsgText(msgList[position])
                }

                // Handled the same way as office messages; the only differences in styling come
                // from buildMsgText.
                banUserWordType, noticeType, roomCollectType, openChatType, closeChatType, clearChatType -> {
                    itemView.findViewById<TextView>(R.id.name).movementMethod =
                        LinkMovementMethod.getInstance()
                    itemView.findViewById<TextView>(R.id.name).text = buildMsgText(msgList[position])
                }

                joinChatType -> {
                    // Badges are written as HTML img tags so that Html.fromHtml turns each into an
                    // ImageSpan through HtmlImageGetter. A mystery value of 1 skips every badge
                    // and leaves only the name and content.
                    val sequence = StringBuilder("")
                    if (msgList[position].fromUserInfo!!.mystery != 1) {
                        if (msgList[position].fromUserInfo!!.user_role != 0) {
                            // user_role 2 selects the owner flag and any other non-zero role the
                            // manager flag; both are loaded from assets.
                            sequence.append("<img src='file:///android_asset/${if (msgList[position].fromUserInfo!!.user_role == 2) "chatting_owner_flag" else "chatting_manager_flag"}.png'> ")
                        }
                        // 勋章
                        if (msgList[position].fromUserInfo!!.medal.isNotEmpty()) {
                            sequence.append("<img src='" + msgList[position].fromUserInfo!!.medal + "'> ")
                        }
                        // 靓号
                        if (msgList[position].fromUserInfo!!.good_number_state == 1) {
                            sequence.append("<img src='file:///android_asset/chatting_room_icon_liang.png'> ")
                        }
                        // 等级
                        if (msgList[position].fromUserInfo!!.wealth_level.grade > 0) {
                            // Placeholder image whose src contains levelTag. replaceImageSpans
                            // later swaps its span for the bitmap from buildLevelSpan. It is added
                            // only when the grade is above 0.
                            sequence.append("<img src='file:///android_asset/${levelTag}'>")
                        }
                    }

                    val source = HtmlImageGetter(
                        context,
                        itemView.findViewById<TextView>(R.id.tv_content),
                        16,
                        listOf(levelTag)
                    )
                    // Passing null as the tag handler means tags Html.fromHtml does not support
                    // are dropped.
                    val spannedString = Html.fromHtml(sequence.toString(), source, null)
                    // Copied into a builder because the nickname, content and span swaps below all
                    // modify the text.
                    val spannableStringBuilder = SpannableStringBuilder(spannedString)
                    // The leading space separates the nickname from the badges. The append
                    // overload attaches the white colour span to only the appended text.
                    spannableStringBuilder.append(
                        " ${msgList[position].fromUserInfo!!.nickname}",
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(msgList[position].content)
                    // Built on every bind, including grade 0. It is placed only when the levelTag
                    // image was added above; otherwise it goes unused.
                    val levelSpan =
                        buildLevelSpan(msgList[position].fromUserInfo!!.wealth_level.grade)
                    replaceImageSpans(spannableStringBuilder, levelSpan)

                    itemView.findViewById<TextView>(R.id.tv_content)
                        .setText(spannableStringBuilder)

                    // A tap anywhere on the row reports the sender through onUserClick.
                    itemView.setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    // The welcome button appears only for other users' joins, and only while the
                    // local user is the room owner or a manager. Otherwise it is hidden, so a
                    // recycled row does not keep it.
                    if (msgList[position].fromUserInfo!!.user_id != AppConfig.userId && (ChatManager.isRoomOwner() || ChatManager.isRoomManager())) {
                        itemView.findViewById<TextView>(R.id.welcome_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.welcome_tv).setOnClickListener {
                            // Sends a text message to the current room, with content built from
                            // the joiner's nickname.
                            ChatManager.sendMsg(
                                type = MsgType.TEXT_MSG,
                                content = "${msgList[position].fromUserInfo!!.nickname}",
                                roomId = ChatManager.roomId
                            )
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.welcome_tv).visibility = View.GONE
                    }
                }

                emojiType -> {
                    // Activity labels appear in a single-row horizontal grid only when there are
                    // pictures and mystery is 0. The else branch hides the list so a recycled row
                    // does not keep old labels.
                    if (msgList[position].fromUserInfo!!.activity_pic.isNotEmpty() && msgList[position].fromUserInfo!!.mystery == 0) {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.VISIBLE
                        itemView.findViewById<RecyclerView>(R.id.label_rv).adapter =
                            WordListItemLabelAdapter(msgList[position].fromUserInfo!!.activity_pic)
                        itemView.findViewById<RecyclerView>(R.id.label_rv).layoutManager =
                            GridLayoutManager(itemView.context, 1, GridLayoutManager.HORIZONTAL, false)
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.GONE
                    }
                    // Clears the background resource before the seat frame GIF loads, so a
                    // recycled row does not keep its earlier background.
                    itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv).setBackgroundResource(0)
                    ImageLoader.loadGif(
                        context,
                        msgList[position].fromUserInfo!!.seat_frame,
                        itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv),
                        Int.MAX_VALUE
                    )
                    ImageLoader.loadAvatar(
                        context,
                        msgList[position].fromUserInfo!!.face,
                        itemView.findViewById<ImageView>(R.id.user_icon_iv)
                    )
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv)
                        .setGradientText(msgList[position].fromUserInfo!!.nickname, false)
                    itemView.findViewById<LevelView>(R.id.wealth_level_iv)
                        .setWealthLevel(msgList[position].fromUserInfo!!.wealth_level.grade)
                    // An is_guard value of -1 hides the guard icon. Any other value is shown and
                    // passed to setImageLevel as the drawable level.
                    if (msgList[position].fromUserInfo!!.is_guard != -1) {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.guard_level_iv)
                            .setImageLevel(msgList[position].fromUserInfo!!.is_guard)
                    } else {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.GONE
                    }
                    // Role 0 hides the flag; role 2 shows the owner flag and any other value the
                    // manager flag.
                    if (msgList[position].fromUserInfo!!.user_role == 0) {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.role_iv).setImageResource(
                            if (msgList[position].fromUserInfo!!.user_role == 2) R.drawable.chatting_owner_flag else R.drawable.chatting_manager_flag
                        )
                    }
                    itemView.findViewById<ImageView>(R.id.user_icon_iv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    // A mystery value of 1 hides the flag row. The liang and first-charge icons
                    // also require mystery 0, so a mystery value other than 0 or 1 keeps the row
                    // but hides both icons.
                    itemView.findViewById<LinearLayout>(R.id.flag_layout).visibility =
                        if (msgList[position].fromUserInfo!!.mystery == 1) View.GONE else View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.liang_iv).visibility =
                        if (msgList[position].fromUserInfo!!.good_number_state == 1 && msgList[position].fromUserInfo!!.mystery == 0) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.first_charge_iv).visibility =
                        if (msgList[position].fromUserInfo!!.first_sign == 1 && msgList[position].fromUserInfo!!.mystery == 0) View.VISIBLE else View.GONE

                    itemView.findViewById<TextView>(R.id.msg_content_tv).movementMethod =
                        LinkMovementMethod.getInstance()
                    // The (Img) placeholder is five characters. Image spans cover all or parts of
                    // it, so its length fixes the offsets used below.
                    val emojiString = SpannableString("(Img)")
                    // Only id 89 sets a second image; for every other id it stays null.
                    var secondDrawable: Drawable? = null
                    val firstDrawable: Drawable?
                    val thirdDrawable: Drawable?
                    // 按表情结果取对应的图片
                    when (msgList[position].emojiBean!!.emoji_id) {
                        // For ids 1, 75, 35 and 77, emoji_result indexes straight into the icon
                        // array of the matching animator, so it must be within that array's range.
                        // Ids not listed here set no image.
                        1 -> {
                            firstDrawable = context.resources.getDrawable(
                                DiceAnimator.diceIcons[msgList[position].emojiBean!!.emoji_result]
                            )
                            thirdDrawable = null
                        }
                        75 -> {
                            firstDrawable = context.resources.getDrawable(
                                CoinAnimator.coinIcons[msgList[position].emojiBean!!.emoji_result]
                            )
                            thirdDrawable = null
                        }
                        35 -> {
                            firstDrawable = context.resources.getDrawable(
                                BallPointAnimator.ballPoints[msgList[position].emojiBean!!.emoji_result]
                            )
                            thirdDrawable = null
                        }
                        77 -> {
                            firstDrawable = context.resources.getDrawable(
                                MicNumberAnimator.micNumbers[msgList[position].emojiBean!!.emoji_result]
                            )
                            thirdDrawable = null
                        }
                        // Example: emoji_result 352 becomes "352". The digits 3, 5 and 2, each
                        // minus one, pick orangeNumbers[2], greenNumbers[4] and redNumbers[1].
                        89 -> {
                            // 三位数结果，每一位各取一张图
                            firstDrawable = context.resources.getDrawable(
                                GameNumberAnimator.orangeNumbers[msgList[position].emojiBean!!.emoji_result.toString()[0].toString().toInt() - 1]
                            )
                            secondDrawable = context.resources.getDrawable(
                                GameNumberAnimator.greenNumbers[msgList[position].emojiBean!!.emoji_result.toString()[1].toString().toInt() - 1]
                            )
                            thirdDrawable = context.resources.getDrawable(
                                GameNumberAnimator.redNumbers[msgList[position].emojiBean!!.emoji_result.toString()[2].toString().toInt() - 1]
                            )
                        }
                        else -> {
                            firstDrawable = null
                            thirdDrawable = null
                        }
                    }
                    // Id 89 splits the placeholder into three spans of 18dp images: characters 0–3
                    // "(Im", 3–4 "g" and 4–5 ")". The three digits therefore draw side by side.
                    // indexOf returns 0 because the string is exactly the placeholder.
                    if (msgList[position].emojiBean!!.emoji_id == 89) {
                        firstDrawable?.setBounds(0, 0, DensityUtil.dp2px(context, 18f), DensityUtil.dp2px(context, 18f))
                        secondDrawable?.setBounds(0, 0, DensityUtil.dp2px(context, 18f), DensityUtil.dp2px(context, 18f))
                        thirdDrawable?.setBounds(0, 0, DensityUtil.dp2px(context, 18f), DensityUtil.dp2px(context, 18f))
                        emojiString.setSpan(
                            VerticalImageSpan(firstDrawable),
                            emojiString.indexOf("(Img)"),
                            emojiString.indexOf("(Img)") + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        emojiString.setSpan(
                            VerticalImageSpan(secondDrawable),
                            emojiString.indexOf("(Img)") + 3,
                            emojiString.indexOf("(Img)") + 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        emojiString.setSpan(
                            VerticalImageSpan(thirdDrawable),
                            emojiString.indexOf("(Img)") + 4,
                            emojiString.indexOf("(Img)") + 5,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // Single-image ids cover the whole five-character placeholder with one
                        // 34dp image.
                        firstDrawable?.setBounds(0, 0, DensityUtil.dp2px(context, 34f), DensityUtil.dp2px(context, 34f))
                        emojiString.setSpan(
                            VerticalImageSpan(firstDrawable),
                            emojiString.indexOf("(Img)"),
                            emojiString.indexOf("(Img)") + 5,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    itemView.findViewById<TextView>(R.id.msg_content_tv).text = emojiString
                }

                // Plain gift row: the names, icon and count go into separate views, and each name
                // is tappable for its own user. fromUserInfo, toUserInfo and giftBean must all be
                // non-null.
                giftType -> {
                    itemView.findViewById<TextView>(R.id.from_username_tv).text =
                        msgList[position].fromUserInfo!!.nickname
                    itemView.findViewById<TextView>(R.id.to_username_tv).text =
                        msgList[position].toUserInfo!!.nickname
                    ImageLoader.loadImage(context, msgList[position].giftBean!!.giftIcon, itemView.findViewById<ImageView>(R.id.gift_iv))
                    // Example: a giftNum of 5 is shown as x5.
                    itemView.findViewById<TextView>(R.id.gift_num_tv).text =
                        "x" + msgList[position].giftBean!!.giftNum

                    itemView.findViewById<TextView>(R.id.from_username_tv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    itemView.findViewById<TextView>(R.id.to_username_tv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].toUserInfo!!)
                    }
                }

                // Reward row shows the sender's nickname and giftReward next to the gift icon, and
                // sets no click handlers.
                rewardType -> {
                    itemView.findViewById<TextView>(R.id.tv_reward_user).text =
                        "" + msgList[position].fromUserInfo!!.nickname + ""
                    itemView.findViewById<TextView>(R.id.tv_reward).text =
                        "" + msgList[position].giftBean!!.giftReward + ""
                    ImageLoader.loadImage(context, msgList[position].giftBean!!.giftIcon, itemView.findViewById<ImageView>(R.id.iv_reward_gift))
                }

                winningType -> {
                    itemView.findViewById<TextView>(R.id.name).movementMethod =
                        LinkMovementMethod.getInstance()
                    // Three text forms: in the big group chat, the short form is used when the win
                    // happened in the current room and the longer wording otherwise; outside the
                    // big group the short form is always used. giftPrice and giftNum are read with
                    // ?., but the icon lookup below requires giftBean.
                    val textString =
                        if (msgList[position].chatId == AppConfig.imDevelop!!.imBigGroupID) {
                            if (msgList[position].roomId == ChatManager.roomId) {
                                "恭喜${msgList[position].fromUserInfo!!.nickname}砸出(Img)${msgList[position].giftBean?.giftPrice}钻x${msgList[position].giftBean?.giftNum}"
                            } else {
                                "恭喜"
                                    .plus(msgList[position].fromUserInfo!!.nickname)
                                    .plus("在砸蛋中砸出(Img)")
                                    .plus(msgList[position].giftBean?.giftPrice)
                                    .plus("钻x")
                                    .plus(msgList[position].giftBean?.giftNum)
                                    .plus("，真是羡煞旁人~")
                            }
                        } else {
                            "恭喜${msgList[position].fromUserInfo!!.nickname}砸出(Img)${msgList[position].giftBean?.giftPrice}钻x${msgList[position].giftBean?.giftNum}"
                        }
                    val spannableString = SpannableString(textString)
                    // 整段文字颜色
                    val usernameColor = Color.parseColor("#FFFFFF")
                    spannableString.setSpan(
                        ForegroundColorSpan(usernameColor),
                        0,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // The nickname is tappable only when the message's chatId or roomId equals the
                    // current room. Example: nickname Ann gives text starting with 恭喜Ann, so
                    // indexOf returns 2 and the span covers 2 to 5.
                    if (msgList[position].chatId == ChatManager.roomId || msgList[position].roomId == ChatManager.roomId) {
                        spannableString.setSpan(
                            UserClickSpan(msgList[position].fromUserInfo!!),
                            textString.indexOf(msgList[position].fromUserInfo!!.nickname),
                            spannableString.indexOf(msgList[position].fromUserInfo!!.nickname) + msgList[position].fromUserInfo!!.nickname.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // Gets the gift icon as a drawable through HtmlImageGetter, sized from 30dp
                    // converted to pixels. It is placed over the five-character (Img) marker
                    // below.
                    val drawable = HtmlImageGetter(
                        context,
                        itemView.findViewById<TextView>(R.id.name),
                        DensityUtil.dp2px(context, 30f),
                        emptyList()
                    )
                        .getDrawable(msgList[position].giftBean!!.giftIcon)

                    spannableString.setSpan(
                        VerticalImageSpan(drawable),
                        textString.indexOf("(Img)"),
                        textString.indexOf("(Img)") + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Everything after the nickname is a tap target that reports WINNING_MSG with
                    // this message's chatId, which must be non-null.
                    val enterSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener.onMsgClick(MsgType.WINNING_MSG, msgList[position].chatId!!)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // 设置 ClickableSpan 文本无下划线
                            ds.isUnderlineText = false
                        }
                    }

                    // Starts where the nickname ends, so the two click areas do not overlap. With
                    // Ann at 2..5, this span runs from 5 to the end of the text.
                    spannableString.setSpan(
                        enterSpan,
                        spannableString.indexOf(msgList[position].fromUserInfo!!.nickname) + msgList[position].fromUserInfo!!.nickname.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    itemView.findViewById<TextView>(R.id.name).text = spannableString

                    // A row tap outside the text reaches the same target only when the local
                    // user's wealth grade is at least 1. The text span above performs no such
                    // check.
                    itemView.setOnClickListener {
                        if (AppConfig.localUser!!.wealth_level.grade >= 1) {
                            listener.onMsgClick(MsgType.WINNING_MSG, msgList[position].chatId!!)
                        }
                    }
                }

                // Text comes from the GOLDEN_EGGS_UPGRADE branch of buildMsgText. Tapping reports
                // the room id, so roomInfo must be non-null.
                goldenEggsType -> {
                    itemView.findViewById<TextView>(R.id.name).text = buildMsgText(msgList[position])
                    itemView.findViewById<TextView>(R.id.name).setOnClickListener {
                        listener.onMsgClick(MsgType.GOLDEN_EGGS_UPGRADE, msgList[position].roomInfo!!.roomId)
                    }
                }

                // Card rows handle badges much like the emoji row, but labels, liang and
                // first-charge icons are not gated on mystery, and flag_layout is left untouched.
                radioAttentionType, joinGuardType -> {
                    if (msgList[position].fromUserInfo!!.activity_pic.isNotEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.VISIBLE
                        itemView.findViewById<RecyclerView>(R.id.label_rv).layoutManager =
                            GridLayoutManager(itemView.context, 1, GridLayoutManager.HORIZONTAL, false)
                        itemView.findViewById<RecyclerView>(R.id.label_rv).adapter =
                            WordListItemLabelAdapter(msgList[position].fromUserInfo!!.activity_pic)
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.GONE
                    }
                    itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv).setBackgroundResource(0)
                    ImageLoader.loadGif(
                        context,
                        msgList[position].fromUserInfo!!.seat_frame,
                        itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv),
                        Int.MAX_VALUE
                    )
                    ImageLoader.loadAvatar(
                        context,
                        msgList[position].fromUserInfo!!.face,
                        itemView.findViewById<ImageView>(R.id.user_icon_iv)
                    )
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv)
                        .setGradientText(msgList[position].fromUserInfo!!.nickname, false)
                    if (msgList[position].fromUserInfo!!.is_guard != -1) {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.guard_level_iv)
                            .setImageLevel(msgList[position].fromUserInfo!!.is_guard)
                    } else {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.GONE
                    }
                    itemView.findViewById<LevelView>(R.id.wealth_level_iv)
                        .setWealthLevel(msgList[position].fromUserInfo!!.wealth_level.grade)
                    if (msgList[position].fromUserInfo!!.user_role == 0) {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.role_iv).setImageResource(
                            if (msgList[position].fromUserInfo!!.user_role == 2) R.drawable.chatting_owner_flag else R.drawable.chatting_manager_flag
                        )
                    }
                    itemView.findViewById<ImageView>(R.id.liang_iv).visibility =
                        if (msgList[position].fromUserInfo!!.good_number_state == 1) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.first_charge_iv).visibility =
                        if (msgList[position].fromUserInfo!!.first_sign == 1) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.user_icon_iv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }

                    // The content text differs per card type. The operate button forwards the
                    // bound position to the matching listener, and only while that listener is
                    // set.
                    if (itemViewType == radioAttentionType) {
                        itemView.findViewById<TextView>(R.id.guard_title_tv).text = ""
                        itemView.findViewById<TextView>(R.id.guard_content_tv).text =
                            "谢谢你收听了我这么久\n记得点一下关注哦"
                        itemView.findViewById<TextView>(R.id.operate_tv).text = ""

                        itemView.findViewById<TextView>(R.id.operate_tv).setOnClickListener {
                            if (radioAttentionListener != null) {
                                radioAttentionListener!!.onItemClick(position)
                            }
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.guard_title_tv).text = ""
                        itemView.findViewById<TextView>(R.id.guard_content_tv).text =
                            "谢谢你的关注\n喜欢我就加入我的守护团吧"
                        itemView.findViewById<TextView>(R.id.operate_tv).text = ""

                        itemView.findViewById<TextView>(R.id.operate_tv).setOnClickListener {
                            if (joinGuardListener != null) {
                                joinGuardListener!!.onItemClick(position)
                            }
                        }
                    }
                }

                else -> {
                    // Normal row for unknownType, giftChestType and any other type not handled
                    // above. Its message text comes from buildMsgText, so styling and clickable
                    // names depend on opt.
                    if (msgList[position].fromUserInfo!!.activity_pic.isNotEmpty() && msgList[position].fromUserInfo!!.mystery == 0) {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.VISIBLE
                        itemView.findViewById<RecyclerView>(R.id.label_rv).layoutManager =
                            GridLayoutManager(itemView.context, 1, GridLayoutManager.HORIZONTAL, false)
                        itemView.findViewById<RecyclerView>(R.id.label_rv).adapter =
                            WordListItemLabelAdapter(msgList[position].fromUserInfo!!.activity_pic)
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.label_rv).visibility = View.GONE
                    }
                    // 勋章
                    if (TextUtils.isEmpty(msgList[position].fromUserInfo!!.medal)) {
                        // TextUtils.isEmpty treats a null medal and an empty medal the same, so
                        // both hide the icon.
                        itemView.findViewById<ImageView>(R.id.iv_medal).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_medal).visibility = View.VISIBLE
                        ImageLoader.loadImage(
                            context,
                            msgList[position].fromUserInfo!!.medal,
                            itemView.findViewById<ImageView>(R.id.iv_medal)
                        )
                    }
                    itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv).setBackgroundResource(0)
                    ImageLoader.loadGif(
                        context,
                        msgList[position].fromUserInfo!!.seat_frame,
                        itemView.findViewById<SimpleDraweeView>(R.id.user_seat_iv),
                        Int.MAX_VALUE
                    )
                    ImageLoader.loadAvatar(
                        context,
                        msgList[position].fromUserInfo!!.face,
                        itemView.findViewById<ImageView>(R.id.user_icon_iv)
                    )
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv)
                        .setGradientText(msgList[position].fromUserInfo!!.nickname, false)
                    if (msgList[position].fromUserInfo!!.is_guard != -1) {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.guard_level_iv)
                            .setImageLevel(msgList[position].fromUserInfo!!.is_guard)
                    } else {
                        itemView.findViewById<ImageView>(R.id.guard_level_iv).visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.msg_content_tv).text =
                        buildMsgText(msgList[position])
                    itemView.findViewById<LevelView>(R.id.wealth_level_iv)
                        .setWealthLevel(msgList[position].fromUserInfo!!.wealth_level.grade)
                    if (msgList[position].fromUserInfo!!.user_role == 0) {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.role_iv).setImageResource(
                            if (msgList[position].fromUserInfo!!.user_role == 2) R.drawable.chatting_owner_flag else R.drawable.chatting_manager_flag
                        )
                    }
                    // Same mystery rules as the emoji row: mystery 1 hides the flag row, and the
                    // two icons show only when mystery is 0.
                    itemView.findViewById<LinearLayout>(R.id.flag_layout).visibility =
                        if (msgList[position].fromUserInfo!!.mystery == 1) View.GONE else View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.liang_iv).visibility =
                        if (msgList[position].fromUserInfo!!.good_number_state == 1 && msgList[position].fromUserInfo!!.mystery == 0) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.first_charge_iv).visibility =
                        if (msgList[position].fromUserInfo!!.first_sign == 1 && msgList[position].fromUserInfo!!.mystery == 0) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.user_icon_iv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    itemView.findViewById<ColorfulFontTextView>(R.id.user_name_tv).setOnClickListener {
                        listener.onUserClick(it, msgList[position].fromUserInfo!!)
                    }
                    // 长按复制消息内容
                    itemView.findViewById<TextView>(R.id.msg_content_tv).setOnLongClickListener {
                        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("Label", msgList[position].content))
                        // Copies the raw content rather than the styled text, with "Label" as the
                        // clip label.
                        ToastUtil.showToast(context, "已复制到剪切板")
                        // Returning false reports the long click as not consumed, so other
                        // handlers of the long press still run.
                        false
                    }
                }
            }
        }
    }
}
