/*
 * Syncs the local LitePal music table with the server song list, and deletes songs in two places.
 * load walks the server pages by recursion, collecting musicIds, then prunes the local rows.
 * deleteMusic removes the song through ChatManager by its index in findAll order, then asks the
 * server to delete it. Errors show as toasts.
 */
package com.elnoren.chatting.effect

import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.bean.NetMusciBean
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import org.litepal.LitePal

/**
 * 音乐库
 */
object MusicLoader {
    //逐页拉取我在服务器上的歌曲存入音乐库，服务器上已没有的歌曲从音乐库删除
    fun loadMyMusic(done: Runnable) = load(1, ArrayList(), done)

    /**
     * ids accumulates across pages. For example, with last_page 3 the calls run for page 1, then
     * 2, then 3, and only the success on page 3 prunes the table and calls done.
     */
    private fun load(page: Int, ids: MutableList<Int>, done: Runnable) {
        NetService.getInstance(ChatManager.context).getMyMusicList(page, object : Callback<NetMusciBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: NetMusciBean, extra: Int) {
                for (music in bean.data) {
                    music.saveOrUpdate("musicId = ?", music.musicId.toString())
                    ids.add(music.musicId)
                }
                if (page < bean.last_page) {
                    return load(page + 1, ids, done)
                }
                // Rows with musicId 0 or below are kept. A row is deleted only if its id is
                // positive and absent from every fetched page.
                LitePal.findAll(MusicBean::class.java).filter { it.musicId > 0 && it.musicId !in ids }.forEach { it.delete() }
                done.run()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(ChatManager.context, msg)
                // A failed page still calls done but skips pruning, so the table keeps everything
                // already saved.
                done.run()
            }
        })
    }

    //从音乐库删除已上传的歌曲（正在播放的停止），服务器上也删除
    fun deleteMusic(musicId: Int) {
        val position = LitePal.findAll(MusicBean::class.java).indexOfFirst { it.musicId == musicId }
        if (position >= 0) {
            ChatManager.removeMusicAt(position)
        }
        NetService.getInstance(ChatManager.context).deleteMusic(musicId, object : Callback<BaseBean>() {
            override fun isAlive() = true

            override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {}

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(ChatManager.context, msg)
        })
    }
}
