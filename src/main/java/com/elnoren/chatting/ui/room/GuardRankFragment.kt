/*
 * Shows a room's weekly guard ranking and, for viewers who are not the room owner, a footer row
 * describing the local user's own place in it. initView reads the room id saved by newInstance,
 * builds the adapter, starts loadGuardRank and binds the join button. The success callback of
 * loadGuardRank picks one of three layouts: an empty state, a filled list with the owner's submit
 * view, or a filled list with the viewer's footer. Ownership is asked of ChatRoomManager both when
 * the adapter is built and again when the response arrives.
 */
package com.elnoren.chatting.ui.room

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.GuardWeekRankBean
import com.elnoren.chatting.bean.RankDialoghideBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.GuardWeekRankAdapter
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class GuardRankFragment : BaseFragment() {
    /**
     * Assigned in initView before loadGuardRank runs, so the network callback always finds it
     * initialised.
     */
    private lateinit var adapter: GuardWeekRankAdapter
    private var roomId: String = ""

    companion object Factory {

        /**
         * The id is stored under the "roomId" key, which initView reads with a non-null assertion,
         * so creating the fragment without that argument makes initView throw.
         */
        fun newInstance(roomId: String): GuardRankFragment {
            val fragment = GuardRankFragment()
            val args = Bundle()
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId() = R.layout.chatting_fragment_guard_rank

    override fun initView(view: View) {
        roomId = requireArguments().getString("roomId")!!
        val context = requireContext()
        val isOwn = ChatRoomManager.isRoomOwner()
        adapter = GuardWeekRankAdapter(context, isOwn)

        // also sets the adapter and returns the same RecyclerView, which then receives the layout
        // manager.
        requireView().findViewById<RecyclerView>(R.id.rv_rank).also {
            it.adapter = adapter
        }.layoutManager = LinearLayoutManager(context)

        adapter.setOnItemClickListener(UserCardClickHandler)
        loadGuardRank()

        requireView().findViewById<TextView>(R.id.join_guard_tv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The room id string is converted to Int for the route, and the event is posted
                // after navigation is requested.
                ARouter.getInstance().build("/app/guard").withInt("room_id",roomId.toInt()).navigation()
                EventBus.getDefault().post(RankDialoghideBean())
            }
        })

    }

    private fun loadGuardRank() {
        val context = requireContext()
        NetService.getInstance(context)
            .getGuardRankList(roomId, object : Callback<List<GuardWeekRankBean>>() {
                // The callback is given the fragment's isAttached flag as its liveness check.
                override fun isAlive(): Boolean = isAttached

                override fun onSuccess(code: Int, bean: List<GuardWeekRankBean>, extra: Int)
                {
                    // The ViewStub is replaced by its layout on inflate, so a second inflate would
                    // throw; this is safe here only because loadGuardRank runs once per initView.
                    if (bean.isEmpty()) {
                        requireView().findViewById<ViewStub>(R.id.no_data).inflate()
                        //如果是主播 即便没有守护，也不展示下面的守护信息
                        if (!ChatRoomManager.isRoomOwner()){
                            requireView().findViewById<LinearLayout>(R.id.guard_info_layout).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_number).setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatting_no_join_guard_rank, 0, 0, 0)
                            requireView().findViewById<TextView>(R.id.join_guard_tv).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_relation).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_surplus).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.iv_level).visibility = View.GONE
                            ImageLoader.loadImage(requireContext(),AppConfig.localUser!!.face,requireView().findViewById<ImageView>(R.id.tv_icon))

                            requireView().findViewById<TextView>(R.id.tv_name).text = AppConfig.localUser!!.nickname

                        }else{
                            requireView().findViewById<LinearLayout>(R.id.guard_info_layout).visibility = View.GONE
                        }
                        // Returning early skips adapter.setData, so the list keeps whatever data
                        // it held before.
                        return
                    }
                    adapter.setData(bean)
                    //如果当前用户是主播，则不展示守护信息
                    if (!ChatRoomManager.isRoomOwner()) {
                        requireView().findViewById<LinearLayout>(R.id.guard_info_layout).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.submit_tv).visibility = View.GONE

                        //判断当前用户在不在守护榜单里面
                        var isLocal = false
                        // Entries are matched by comparing user_id with AppConfig.userId as a
                        // string. The shown rank is index + 1, so the third entry shows "3". If
                        // the id appears more than once, the last match overwrites the earlier
                        // values.
                        bean.also {
                            it.forEachIndexed{  index, guardWeekRankBean ->
                                if (guardWeekRankBean.user_id == AppConfig.userId.toString()) {
                                        requireView().findViewById<TextView>(R.id.tv_number).text = (index + 1).toString()
                                        requireView().findViewById<TextView>(R.id.tv_relation).text = guardWeekRankBean.intimacy.toString()+"亲密度"
                                        requireView().findViewById<ImageView>(R.id.iv_level).setImageLevel(guardWeekRankBean.grade)
                                        // Index 1 (shown as rank 2) and index 2 (rank 3) each get
                                        // their own color; every other index, including 0, takes
                                        // the else color.
                                        when (index){
                                            1 -> requireView().findViewById<TextView>(R.id.tv_number).setTextColor(Color.parseColor("#DEA710"))
                                            2 -> requireView().findViewById<TextView>(R.id.tv_number).setTextColor(Color.parseColor("#BC9D62"))
                                            else -> requireView().findViewById<TextView>(R.id.tv_number).setTextColor(Color.parseColor("#9F9F9F"))
                                        }
                                        isLocal =  true
                                }
                            }
                            requireView().findViewById<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#1E1E1E"))
                            requireView().findViewById<TextView>(R.id.tv_relation).setTextColor(Color.parseColor("#9F9F9F"))
                            requireView().findViewById<TextView>(R.id.tv_surplus).setTextColor(Color.parseColor("#9F9F9F"))
                            // When the user is not in the list, the join button is shown in place
                            // of the intimacy, surplus and level views, matching the non-owner
                            // empty-list layout.
                            if (!isLocal) {
                                requireView().findViewById<TextView>(R.id.tv_number).setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatting_no_join_guard_rank, 0, 0, 0)
                                requireView().findViewById<TextView>(R.id.join_guard_tv).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_relation).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_surplus).visibility = View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_level).visibility = View.GONE
                            }else{
                                requireView().findViewById<TextView>(R.id.join_guard_tv).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_relation).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_surplus).visibility = View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.iv_level).visibility = View.VISIBLE
                            }
                            // The avatar and name always come from AppConfig.localUser whether or
                            // not a match was found, and the non-null assertion throws if no local
                            // user is set.
                            ImageLoader.loadImage(requireContext(),AppConfig.localUser!!.face,requireView().findViewById<ImageView>(R.id.tv_icon))

                            requireView().findViewById<TextView>(R.id.tv_name).text = AppConfig.localUser!!.nickname

                        }
                    }else{
                        // For the owner, the submit view replaces the footer, the reverse of the
                        // viewer branch that hides submit_tv.
                        requireView().findViewById<TextView>(R.id.submit_tv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.guard_info_layout).visibility = View.GONE
                    }
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    // On error only a toast is shown, so the views keep their layout defaults and
                    // the list stays empty.
                    ToastUtil.showNoticeToast(hostContext, msg)
                }
            })
    }

    /**
     * Only delegates to the superclass and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
