/*
 * Keeps one shared emoji list for the process. loadEmojiList asks NetService for the list, and on
 * success the callback replaces emojiBean, so readers see the empty list until a load succeeds.
 */
package com.elnoren.common.emoji

import android.content.Context
import com.elnoren.common.bean.EmojiBean
import com.elnoren.common.net.Callback
import com.elnoren.common.net.NetService

object EmojiManager {
    /**
     * Starts as an empty list rather than null, so it can be read before any load.
     */
    var emojiBean: EmojiBean = EmojiBean(emptyList())

    fun loadEmojiList(context : Context) {
        NetService.getInstance(context.applicationContext).getEmojiList(EmojiListCallback())
    }

    private class EmojiListCallback : Callback<EmojiBean>() {
        override fun isAlive(): Boolean {
            return true
        }

        override fun onSuccess(code: Int, bean: EmojiBean, extra: Int) {
            emojiBean=bean
        }

        override fun onError(msg: String, throwable: Throwable, code: Int) {
        }
    }
}
