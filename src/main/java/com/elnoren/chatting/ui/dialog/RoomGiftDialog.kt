/*
 * Fragment dialog that hosts the gift panel built by GiftManager and turns the panel's events into
 * chat-room actions. initView takes the current room id and creates the panel with a
 * GiftMessageListener. It adds the panel to R.id.content once the gift lists are loaded. Sent,
 * lucky and chest gifts become GIFT messages through ChatManager.sendMsg. Recharge, exchange,
 * luck-record and low-balance events dismiss this dialog and open the matching screen. showGift
 * pushes the target user and room settings into the GiftManager singleton before showing. A
 * CloseAllDialogBean event closes the dialog if it is visible.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.common.bean.MsgGiftBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.common.core.dialog.CommonDialog
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.gift.GiftManager
import com.elnoren.gift.listener.GiftMessageListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomGiftDialog() : BaseDialog()  {

    /**
     * Room id taken in initView; all three sendMsg calls below send to this room.
     */
    private lateinit var roomId: String
    override fun getLayoutId(): Int {
        return R.layout.chatting_dialog_gift
    }

    override fun initView(view: View) {
        roomId = ChatRoomManager.roomId
        val giftPanel = GiftManager.getInstance().createGiftPanel(object : GiftMessageListener {
            // For a lucky win the message text is only the reward value, e.g. a reward of 50 sends
            // "50".
            override fun onLuckyGiftWon(bean: MsgGiftBean, toUser: UserInfo) {
                 ChatRoomManager.sendMsg(
                        MsgType.GIFT,
                        "${bean.giftReward}",
                        roomId,
                        giftBean = bean,
                        userInfo = toUser
                )
            }

            override fun onChestGiftSent(bean: MsgGiftBean, toUser: UserInfo) {
                var user = AppConfig.localUser!!
                // Chest text joins the sender nickname, the chest name, a space, the receiver
                // nickname, the count and the gift name. It needs a logged-in local user.
                ChatRoomManager.sendMsg(
                        MsgType.GIFT,
                        "${user.nickname}${bean.giftChestName} ${toUser.nickname}${bean.giftNum}${bean.giftName} ",
                        roomId,
                        giftBean = bean,
                        userInfo = toUser
                )
            }

            override fun onLuckRecord() {
                dismiss()
                LuckRecordDialog().onShow(fragmentManager)
            }
            override fun onRecharge() {
                dismiss()
                ARouter.getInstance().build("/app/pay").navigation()

            }

            override fun onMessage(message: String) {
                ToastUtil.showNoticeToast(view.context, message)
            }

            override fun onGiftSent(bean: MsgGiftBean, toUser: UserInfo) {
                 // Plain gift text is the count followed by the name, e.g. 3 and Rose give
                 // "3Rose".
                 ChatRoomManager.sendMsg(
                        MsgType.GIFT,
                        "${bean.giftNum}${bean.giftName}",
                         roomId,
                        giftBean = bean,
                        userInfo = toUser
                )
            }

            override fun onBalanceShort() {
                dismiss()
               // This dialog is dismissed first. The recharge prompt is built only while a context
               // is still attached.
               if(context != null){

                   val commonDialog = CommonDialog(context!!)
                   commonDialog.setTitle("提示")
                   commonDialog.setMessage("余额不足，是否前往充值？")
                   commonDialog.setNegativeButton("取消") { commonDialog.dismiss() }
                   commonDialog.setPositiveButton("去充值") {
                       commonDialog.dismiss()
                       ARouter.getInstance().build("/app/pay").navigation()
                   }
                   commonDialog.show()
               }
            }

            override fun onExchange() {
                dismiss()
                CoinShopDialog(context!!).show()

            }

        })

        GiftManager.getInstance().loadGiftListsIfEmpty(view.context) {
            // The panel is added only if the fragment is still attached when loading finishes, so
            // a dialog closed in the meantime starts no transaction.
            if (isAdded) childFragmentManager.beginTransaction().add(R.id.content, giftPanel).commit()
        }

    }

    fun showGift(
            nickName: String,
            uid: Int,
            face: String,
            showRecharge: Boolean,
            giftId: Int,
            fragmentManager: FragmentManager?
    ) {
        //每次显示礼物都要刷新一下数据
       GiftManager.getInstance().setFace(face)
       GiftManager.getInstance().setUid(uid)

       GiftManager.getInstance().setNickName(nickName)
       GiftManager.getInstance().setGiftId(giftId)
       GiftManager.getInstance().setShowRecharge(showRecharge)
       // The room id here is read fresh from ChatManager, while setUserId below uses the id stored
       // by initView.
       GiftManager.getInstance().setRoomId(ChatRoomManager.roomId)
        super.onShow(fragmentManager)
       GiftManager.getInstance().setUserId(roomId)
    }


    /**
     * Main-thread EventBus handler: a CloseAllDialogBean closes this dialog only when its Dialog
     * exists and is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
