package com.elnoren.chatting.bean.db

import org.litepal.crud.LitePalSupport

/**
 * 音乐库里的歌曲：musicId > 0 为上传到服务器的歌曲，url 为播放地址（本地歌曲为文件路径）
 */
class MusicBean(
    var id: Long = 0,
    var musicId: Int = 0,
    var name: String = "",
    var singer: String = "",
    var size: String = "",
    var uploader: String = "",
    var url: String = ""
) : LitePalSupport()
