package com.elnoren.chatting.effect

import com.elnoren.chatting.bean.db.MusicBean
import org.litepal.LitePal

/**
 * 音乐库
 */
object MusicLoader {
    //从音乐库删除已上传的歌曲
    fun deleteMusic(musicId: Int) {
        LitePal.deleteAll(MusicBean::class.java, "musicId = ?", musicId.toString())
    }
}
