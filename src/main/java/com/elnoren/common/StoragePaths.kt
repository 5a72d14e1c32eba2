/*
 * Builds the voice and sound directory paths once, when the class loads, and owns a single shared
 * player slot. play calls stop first, so a new clip ends the old one and reports false to the old
 * listener. finish releases the player, clears both fields and then notifies. isPlaying is true
 * from play until finish, including while preparing.
 */
package com.elnoren.common

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.elnoren.common.core.CommonSdk
import java.io.File

/**
 * 本地存储目录，以及语音播放（同一时间只播放一条）
 */
class StoragePaths private constructor() {

    private var player: MediaPlayer? = null
    private var listener: OnPlayCompleteListener? = null

    fun isPlaying(): Boolean {
        return player != null
    }

    /** 播放地址或本地文件；播放结束回调 true，被停止或出错回调 false */
    fun play(url: String, listener: OnPlayCompleteListener?) {
        // Any previous clip's listener hears false here, before the new listener is stored.
        stop()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        this.listener = listener
        mediaPlayer.setAudioAttributes(AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build())
        mediaPlayer.setOnPreparedListener { it.start() }
        mediaPlayer.setOnCompletionListener { finish(true) }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            finish(false)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            finish(false)
        }
    }

    fun stop() {
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
            finish(false)
        }
    }

    private fun finish(completed: Boolean) {
        // The listener is read before the fields are cleared, so a callback that calls play again
        // starts from an empty slot.
        val callback = listener
        player?.release()
        player = null
        listener = null
        callback?.onComplete(completed)
    }

    interface OnPlayCompleteListener {
        fun onComplete(isComplete: Boolean?)
    }

    companion object {
        /**
         * Computed when the companion initializes, so CommonSdk.mContext must be set before
         * StoragePaths is first used.
         */
        @JvmField
        val firstDir: String = rootDir() + "voice" + File.separator

        @JvmField
        val secondDir: String = firstDir + "sound" + File.separator

        /** 语音消息缓存，文件名为 uuid */
        @JvmField
        val soundCacheDir: String = secondDir

        private val shared = StoragePaths()

        @JvmStatic
        fun getInstance(): StoragePaths {
            return shared
        }

        private fun rootDir(): String {
            // Falls back to the internal filesDir when getExternalFilesDir returns null because
            // external storage is unavailable.
            val base = CommonSdk.mContext.getExternalFilesDir(null) ?: CommonSdk.mContext.filesDir
            return base.absolutePath + File.separator
        }
    }
}
