/*
 * Shows a scrolling list of full-service gift messages. On view setup it fills the adapter with
 * matching entries from AppConfig.broadcastMsgs, then registers with EventCenter so that incoming
 * text arrives through isValid. isValid parses each text as a MsgBean, keeps only those for the IM
 * big group, and appends gift messages to the adapter, scrolling to the newest. Registration ends
 * in onDestroyView, so isValid depends on the view and adapter existing between initView and that
 * call.
 */
package com.elnoren.chatting.ui.room

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.adapter.CommonMsgAdapter
import com.elnoren.common.bean.MsgBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.event.EventCenter
import com.elnoren.common.core.listener.StateListener
import com.elnoren.common.util.AppConfig
import kotlinx.android.synthetic.main.chatting_fragment_gift_broadcast.*

class GiftBroadcastFragment : BaseFragment(), StateListener {

    private var msgAdapter: CommonMsgAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_gift_broadcast
    }

    override fun initView(convertView: View) {
        initMessageList()
        // Registration comes after the list is built, so isValid never reaches a null msgAdapter.
        EventCenter.register(this)
    }

    private fun initMessageList() {
        msgAdapter = CommonMsgAdapter(activity!!)
        common_msg_rl.adapter = msgAdapter
        common_msg_rl.layoutManager = LinearLayoutManager(context!!)

        val historyMsg = ArrayList<MsgBean>()
        AppConfig.broadcastMsgs.forEach {
            if (it.opt == MsgType.FULL_SERVICE_GIFT) {
                historyMsg.add(it)
            }
        }

        msgAdapter!!.setMessages(historyMsg)
        common_msg_rl.scrollToPosition(historyMsg.size - 1)
    }

    override fun isValid(text: String): Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }

        var bean: MsgBean? = null
        try {
            bean = Gson().fromJson(text, MsgBean::class.java)
        } catch (e: Exception) {
            return false
        }

        if (bean == null) {
            return false
        }

        //只处理IM大群消息
        if (bean.chatId != AppConfig.imDevelop!!.imBigGroupID) {
            return false
        }

        // A null opt rejects the text. Any other non-gift type is still accepted and returns true
        // without being shown.
        when (bean.opt ?: return false) {
            MsgType.FULL_SERVICE_GIFT -> {
                msgAdapter!!.addMessages(listOf(bean))
                common_msg_rl.scrollToPosition(msgAdapter!!.itemCount - 1)
            }
            else -> {}
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventCenter.unregister(this)
    }

}
