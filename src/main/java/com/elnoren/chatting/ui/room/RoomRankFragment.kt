/*
 * Loads one room ranking and shows it in two parts: the first three entries in fixed text views
 * and the rest in a RecyclerView. newInstance stores rankType, dateType and roomId as arguments.
 * initView reads them and picks the radio or the ordinary endpoint by ChatManager.roomType. The
 * success callback fills both parts.
 */
package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.RoomRankBean
import com.elnoren.chatting.bean.ShowUserCardBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.RoomRankAdapter
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import kotlinx.android.synthetic.main.chatting_fragment_room_rank_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 房间榜单（rankType 0 魅力，1 贡献；dateType 0 本场，1 日榜，2 周榜，3 总榜）：前三名在上，其余在列表里
 */
class RoomRankFragment : BaseFragment() {

    companion object {
        fun newInstance(rankType: Int, dateType: Int, roomId: String): RoomRankFragment {
            val fragment = RoomRankFragment()
            fragment.arguments = Bundle().apply {
                putInt("rankType", rankType)
                putInt("dateType", dateType)
                putString("roomId", roomId)
            }
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.chatting_fragment_room_rank_list

    override fun initView(view: View) {
        val args = requireArguments()
        val callback = object : Callback<RoomRankBean>() {
            override fun isAlive() = isAttached

            override fun onSuccess(code: Int, bean: RoomRankBean, extra: Int) {
                arrayOf(first_tv, second_tv, third_tv).forEachIndexed { i, top ->
                    val rank = bean.list.getOrNull(i)
                    // Missing places are hidden, so a list of two entries hides third_tv.
                    top.visibility = if (rank == null) View.GONE else View.VISIBLE
                    // For a first entry with nickname A and earning_total 520, the text is 1  A
                    // 520, with two spaces between the parts.
                    top.text = "${i + 1}  ${rank?.nickname}  ${rank?.earning_total}"
                    // Tapping a top entry posts a ShowUserCardBean carrying that entry's user_id
                    // and nickname on the default EventBus.
                    top.setOnClickListener { EventBus.getDefault().post(ShowUserCardBean(UserInfo(user_id = rank!!.user_id, nickname = rank.nickname))) }
                }
                rv_rank.layoutManager = LinearLayoutManager(hostContext)
                // drop(3) skips the entries already shown above, so with three or fewer entries
                // the list is empty. rankType goes only to the adapter, and dateType only to the
                // request.
                rv_rank.adapter = RoomRankAdapter(bean.list.drop(3), hostContext, args.getInt("rankType"))
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) = ToastUtil.showNoticeToast(hostContext, msg)
        }
        val service = NetService.getInstance(hostContext!!)
        if (ChatManager.roomType == 2) {
            service.getRoomRadioRankList(args.getString("roomId")!!, args.getInt("dateType"), callback)
        } else {
            service.getRoomRankList(args.getString("roomId")!!, args.getInt("dateType"), callback)
        }
    }
}
