package com.elnoren.chatting

import android.content.Context
import com.elnoren.chatting.bean.MicStatusBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil

/**
 * 麦位状态回调处理
 */
class MicStatusCallback(
    private val isOwnAction: Boolean,
    private val showNotice: Boolean,
    private val context: Context?
) : Callback<MicStatusBean>() {
    override fun isAlive() = true
    override fun onSuccess(i: Int, bean: MicStatusBean, i1: Int) {
        ChatManager.chatRoomManager.selfInfo.status = bean.status
        if (!isOwnAction) {
            if (bean.type == 0) {
                //房间管理操作
                ChatManager.chatRoomManager.setMicWay(bean.way)
                ChatManager.chatRoomManager.sendMsg(
                    MsgType.UP_TO_MIC,
                    AppConfig.instance.localUser!!.nickname + "",
                    ChatManager.chatRoomManager.getRoomKey(), bean.unique_id
                )
                if (showNotice) {
                    val dialog = CommonDialog(context!!)
                    dialog.setTitle("")
                    dialog.setMessage("你已被抱上麦，快去聊天吧")
                    dialog.setButton("", CloseClickListener(dialog))
                    dialog.show()
                }
            } else {
                ChatManager.chatRoomManager.setMicWay(0)
                ChatManager.chatRoomManager.sendMsg(
                    MsgType.DOWN_FROM_MIC,
                    "${AppConfig.instance.localUser!!.nickname}",
                    ChatManager.chatRoomManager.getRoomKey(), bean.unique_id
                )
            }
        } else {
            if (bean.type == 0) {
                ChatManager.chatRoomManager.setMicWay(bean.way)
                ChatManager.chatRoomManager.sendMsg(
                    MsgType.UP_TO_MIC,
                    "${AppConfig.instance.localUser!!.nickname}",
                    ChatManager.chatRoomManager.getRoomKey(), bean.unique_id
                )
            }
        }
    }

    override fun onError(msg: String, throwable: Throwable, i: Int) {
        ToastUtil.showNoticeToast(context, msg)
    }
}
