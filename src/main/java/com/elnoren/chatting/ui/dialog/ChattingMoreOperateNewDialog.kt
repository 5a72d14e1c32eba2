/*
 * Builds a grid menu of chat-room actions and routes a tap to the host through OperateListener.
 * Which actions appear depends on the room type, the user's ownership, admin level, mic seat and
 * current toggle states, all read from ChattingRoomManager and GiftManager. Each
 * ChattingOperateBean carries a numeric code as its third argument, and the click callback maps
 * that code back to one listener method, so every code added in initView needs a matching branch
 * in the when. Taps only act once setListener has been called. A CloseAllDialogBean event closes
 * the dialog if it is showing.
 */
package com.elnoren.chatting.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager as ChattingRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.ChattingOperateBean
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.chatting.ui.adapter.OperateAdapter
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.gift.GiftManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class ChattingMoreOperateNewDialog : BaseDialog() {

    companion object {

        /**
         * Stores isShow in the arguments bundle so it survives fragment recreation. initView reads
         * it back with a non-null assertion, so a dialog created without arguments fails when its
         * view is built.
         */
        fun newInstance(isShow: Boolean): ChattingMoreOperateNewDialog {
            val dialog = ChattingMoreOperateNewDialog()
            val bundle = Bundle()
            bundle.putBoolean("isShow", isShow)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Stays null until setListener is called. While it is null, taps are ignored and the dialog
     * stays open.
     */
    private var listener: OperateListener? = null

    override fun getLayoutId() = R.layout.chatting_dialog_more_operate_new


    /**
     * Reads room and user state once, when the view is created, so icons and labels reflect the
     * state at opening time. The list is not rebuilt while the dialog is shown.
     */
    override fun initView(v: View) {
        val operateList = ArrayList<ChattingOperateBean>()
        // roomType 2 has its own layout. Every other value, including 1, takes the else branch,
        // where roomType 1 only adds code 11.
        if (ChattingRoomManager.roomType == 2) {
            if (ChattingRoomManager.isApplyListEnabled()) {
                // Code 13 is the only item built with a fourth argument, the isShow flag from the
                // factory, and it is added for owners and non-owners alike when the apply list is
                // enabled.
                operateList.add(
                    ChattingOperateBean(
                        R.drawable.chatting_room_icon_apply_list,
                        "排麦",
                        13,
                        arguments!!.getBoolean("isShow")
                    )
                )
            }

            // For non-owners in a type-2 room, codes 12, 14 and 2 need a non-zero mic position.
            // Codes 8, 5 and 6 need an admin level above 0, otherwise code 7 is offered instead.
            if (!ChattingRoomManager.isRoomOwner()) {
                if (ChattingRoomManager.getMicPosition() != 0) {
                    operateList.add(
                        ChattingOperateBean(
                            R.drawable.chatting_room_icon_emoji,
                            "表情",
                            12
                        )
                    )
                    // Icon and label both come from isMicOpen at build time. A tap on code 14
                    // calls toggleMic without passing that state.
                    operateList.add(
                        ChattingOperateBean(
                            if (ChattingRoomManager.isMicOpen()) R.drawable.chatting_room_icon_mic_p else R.drawable.chatting_room_icon_mic_n,
                            if (!ChattingRoomManager.isMicOpen()) "开麦" else "闭麦",
                            14
                        )
                    )
                }
                operateList.add(
                    ChattingOperateBean(
                        if (!ChattingRoomManager.isSoundOff()) R.drawable.chatting_room_icon_sound_n else R.drawable.chatting_room_icon_sound_p,
                        if (!ChattingRoomManager.isSoundOff()) "关闭声音" else "打开声音",
                        1
                    )
                )
                // The effects toggle reads the GiftManager singleton rather than
                // ChattingRoomManager, so its state is shared with the gift module.
                operateList.add(
                    ChattingOperateBean(
                        if (GiftManager.getInstance().isEffectEnabled) R.drawable.chatting_room_icon_special_n else R.drawable.chatting_room_icon_special_p,
                        if (GiftManager.getInstance()
                                .isEffectEnabled
                        ) "关闭特效" else "开启特效",
                        4
                    )
                )
                if (ChattingRoomManager.getMicPosition() != 0) {
                    operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_music, "音乐库", 2))
                }
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_adjust, "调音台", 3))
                if (ChattingRoomManager.getAdminLevel() > 0) {
                    operateList.add(
                        ChattingOperateBean(
                            R.drawable.chatting_room_icon_site,
                            "房间设置",
                            8
                        )
                    )

                    operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_clear, "清公屏", 5))
                    operateList.add(
                        ChattingOperateBean(
                            if (ChattingRoomManager.getPublicScreenState() == 0) R.drawable.chatting_room_icon_shut_n else R.drawable.chatting_room_icon_shut_p,
                            if (ChattingRoomManager.getPublicScreenState() == 0) "关公屏" else "开公屏",
                            6
                        )
                    )
                } else {
                    operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_report, "举报房间", 7))
                }
            } else {
                // A type-2 room owner gets this set with no check of mic position or admin level,
                // and never gets codes 7 or 12.
                operateList.add(
                    ChattingOperateBean(
                        if (!ChattingRoomManager.isMicOpen()) R.drawable.chatting_room_icon_mic_n else R.drawable.chatting_room_icon_mic_p,
                        if (!ChattingRoomManager.isMicOpen()) "开麦" else "闭麦",
                        14
                    )
                )
                operateList.add(
                    ChattingOperateBean(
                        if (!ChattingRoomManager.isSoundOff()) R.drawable.chatting_room_icon_sound_n else R.drawable.chatting_room_icon_sound_p,
                        if (!ChattingRoomManager.isSoundOff()) "关闭声音" else "打开声音",
                        1
                    )
                )

                operateList.add(
                    ChattingOperateBean(
                        if (GiftManager.getInstance().isEffectEnabled) R.drawable.chatting_room_icon_special_n else R.drawable.chatting_room_icon_special_p,
                        if (GiftManager.getInstance()
                                .isEffectEnabled
                        ) "关闭特效" else "开启特效",
                        4
                    )
                )
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_music, "音乐库", 2))
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_adjust, "调音台", 3))
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_site, "房间设置", 8))
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_clear, "清公屏", 5))
                operateList.add(
                    ChattingOperateBean(
                        if (ChattingRoomManager.getPublicScreenState() == 0) R.drawable.chatting_room_icon_shut_n else R.drawable.chatting_room_icon_shut_p,
                        if (ChattingRoomManager.getPublicScreenState() == 0) "关公屏" else "开公屏",
                        6
                    )
                )
            }
        } else {
            // Outside type-2 rooms, the sound, console and effect items are always present, though
            // in a different order from the type-2 branches.
            operateList.add(
                ChattingOperateBean(
                    if (!ChattingRoomManager.isSoundOff()) R.drawable.chatting_room_icon_sound_n else R.drawable.chatting_room_icon_sound_p,
                    if (!ChattingRoomManager.isSoundOff()) "关闭声音" else "打开声音",
                    1
                )
            )
            // Music needs either a seat (non-zero mic position) or ownership, so an unseated owner
            // still sees it.
            if (ChattingRoomManager.getMicPosition() != 0 || ChattingRoomManager.isRoomOwner()) {
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_music, "音乐库", 2))
            }
            operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_adjust, "调音台", 3))
            operateList.add(
                ChattingOperateBean(
                    if (GiftManager.getInstance().isEffectEnabled) R.drawable.chatting_room_icon_special_n else R.drawable.chatting_room_icon_special_p,
                    if (GiftManager.getInstance()
                            .isEffectEnabled
                    ) "关闭特效" else "开启特效",
                    4
                )
            )
            // Admins get codes 5, 6, 10 and 8, with 11 only in a type-1 room. Everyone else gets
            // report code 7 instead.
            if (ChattingRoomManager.getAdminLevel() > 0) {
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_clear, "清公屏", 5))
                operateList.add(
                    ChattingOperateBean(
                        if (ChattingRoomManager.getPublicScreenState() == 0) R.drawable.chatting_room_icon_shut_n else R.drawable.chatting_room_icon_shut_p,
                        if (ChattingRoomManager.getPublicScreenState() == 0) "关公屏" else "开公屏",
                        6
                    )
                )
                operateList.add(
                    ChattingOperateBean(
                        R.drawable.chatting_room_icon_heart,
                        "清除魅力值",
                        10
                    )
                )

                if (ChattingRoomManager.roomType == 1) {
                    operateList.add(
                        ChattingOperateBean(
                            R.drawable.chatting_room_icon_close_live,
                            "关闭房间",
                            11
                        )
                    )
                }
                operateList.add(
                    ChattingOperateBean(
                        R.drawable.chatting_room_icon_site,
                        "房间设置",
                        8
                    )
                )
            } else {
                operateList.add(ChattingOperateBean(R.drawable.chatting_room_icon_report, "举报房间", 7))
            }
            // Code 9 is checked separately from admin level, so it can appear alongside either
            // code 8 or code 7.
            if (ChattingRoomManager.canForceCloseRoom()) {
                operateList.add(
                    ChattingOperateBean(
                        R.drawable.chatting_room_icon_close_room,
                        "强制关房", 9
                    )
                )
            }

        }

        // A GridLayoutManager with span 4 lays the items out four to a row in a vertical scroll.
        val operateAdapter = OperateAdapter()
        v.findViewById<RecyclerView>(R.id.operate_rl).adapter = operateAdapter
        operateAdapter.setData(operateList)
        v.findViewById<RecyclerView>(R.id.operate_rl).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        // The received value is matched against the same numbers passed as the third
        // ChattingOperateBean argument. Any value outside 1 to 14 calls nothing but still closes
        // the dialog when a listener is set.
        operateAdapter.setOnOperateClickListener(object : OperateAdapter.OnOperateClickListener {
            override fun onOperateClick(position: Int) {
                if (listener != null) {
                    when (position) {
                        1 -> listener!!.toggleSound()
                        2 -> listener!!.openMusicLibrary()
                        3 -> listener!!.openSoundConsole()
                        4 -> listener!!.toggleSpecialEffect()
                        5 -> listener!!.clearPublicScreen()
                        // Sends the opposite of the current state, read at tap time: state 0 sends
                        // 1 (close), and any other state sends 0 (open), as setPublicShut
                        // documents.
                        6 -> listener!!.setPublicShut(if (ChattingRoomManager.getPublicScreenState() == 0) 1 else 0)
                        7 -> listener!!.reportRoom()
                        8 -> listener!!.openRoomSettings()
                        9 -> listener!!.forceCloseRoom()
                        10 -> listener!!.clearCharm()
                        11 -> listener!!.closeRoom()
                        12 -> listener!!.openEmoji()
                        13 -> listener!!.openApplyList()
                        14 -> listener!!.toggleMic()
                    }
                    // Closes the menu after the listener call, so every handled tap also leads to
                    // onDismiss.
                    dismiss()
                }
            }
        })
    }

    /**
     * Notifies the listener before the base class handles the dismissal. With no listener set, the
     * call only forwards.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDialogDismiss()
        super.onDismiss(dialog)
    }

    /**
     * Implemented by the host screen. Each action method matches one operate code in the click
     * mapping, and onDialogDismiss is called whenever the dialog closes.
     */
    interface OperateListener {
        fun toggleSound()

        fun openMusicLibrary()

        fun reportRoom()

        fun openRoomSettings()

        fun openSoundConsole()

        fun clearPublicScreen()

        /**
         * 设置公屏开关
         * @param open 1 表示关闭公屏，0 表示打开公屏
         * */
        fun setPublicShut(open: Int)

        fun toggleSpecialEffect()

        fun forceCloseRoom()

        fun clearCharm()

        fun closeRoom()

        fun toggleMic()

        fun openApplyList()

        fun openEmoji()

        fun onDialogDismiss()
    }

    /**
     * Replaces any earlier listener. Only the last one set receives taps and the dismissal
     * callback.
     */
    fun setListener(listener: OperateListener) {
        this.listener = listener
    }

    //-----------------------EventBus------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        // Copies dialog into a local so the null check and isShowing read the same value. Events
        // arriving with no dialog, or a hidden one, do nothing.
        val shownDialog = dialog
        if (shownDialog != null && shownDialog.isShowing) {
            dismiss()
        }
    }

}
