/*
 * Turns messages into single-line TextViews, cut with an ellipsis at the end, inside a
 * ViewFlipper. setData rebuilds the children and the interval, while start and stop only toggle
 * flipping, so setData alone does not begin rotating.
 */
package com.elnoren.chatting.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.elnoren.common.bean.MsgBean

/**
 * 轮播文字：每隔 interval 秒换一条消息
 */
class TextBannerView(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    fun setData(msgs: List<MsgBean>, listener: View.OnClickListener?, interval: Int) {
        removeAllViews()
        for (msg in msgs) {
            val textView = TextView(context)
            textView.text = msg.content
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            addView(textView)
        }
        setOnClickListener(listener)
        // Converts seconds to milliseconds: interval 3 gives 3000.
        flipInterval = interval * 1000
    }

    fun start() {
        startFlipping()
    }

    fun stop() {
        stopFlipping()
    }
}
