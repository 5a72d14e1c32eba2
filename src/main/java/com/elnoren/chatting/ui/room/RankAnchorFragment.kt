/*
 * Shows an anchor charm ranking for one time range, fetched for the host user, along with a
 * summary row for the anchor returned beside the list. initView reads the range code passed to
 * newInstance, sets up the recycler, adapter and a LoadHelper around it, then makes the first
 * request. Pull-to-refresh, the hour toggle and the error retry all go through requestRankData.
 * dateType is shared mutable state: the toggle flips it between 0 and 1, and each request sends
 * its current value after the adapter has been given the same type. Results arrive in a callback
 * that updates views only while isAlive holds.
 */
package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.RankBean
import com.elnoren.chatting.bean.RoomRadioCharmRankBean
import com.elnoren.chatting.bean.ShowUserCardBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.ui.adapter.AnchorCharmAdapter
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.LoadHelper
import com.elnoren.common.util.TimeFormatter
import com.elnoren.common.view.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.EventBus

class RankAnchorFragment : BaseFragment() {


    companion object {
        /**
         * The bundle key "dateType" must match the one read in initView, and dataType should be
         * one of the codes listed on dateType.
         */
        fun newInstance(dataType: Int): RankAnchorFragment {
            val bundle = Bundle()
            bundle.putInt("dateType", dataType)
            val rankAnchorFragment = RankAnchorFragment()
            rankAnchorFragment.arguments = bundle
            return rankAnchorFragment
        }
    }

    //0实时榜，1上小时榜，2日榜，3周榜，4总榜
    private var dateType: Int = 0

    /**
     * lateinit is safe to read in callbacks because initView assigns it before any request is
     * sent.
     */
    private lateinit var mRankAdapter: AnchorCharmAdapter
    private var loadingView: LoadHelper? = null
    private val rankList = ArrayList<RankBean>()
    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_room_rank_anchor;
    }

    override fun initView(view: View) {
        // arguments!! throws if the fragment was built without newInstance.
        dateType = arguments!!.getInt("dateType")
        mRankAdapter = AnchorCharmAdapter(context)
        // Loading more is disabled, so only onRefresh does work, and it reloads the whole list.
        requireView().findViewById<XRecyclerView>(R.id.rv_rank).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.rv_rank).setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                requestRankData()
            }
        })
        // UserCardClickListener is a singleton object, so every RankAnchorFragment instance shares
        // this one listener.
        mRankAdapter.setOnItemClickListener(UserCardClickListener)
        requireView().findViewById<XRecyclerView>(R.id.rv_rank).adapter = mRankAdapter
        requireView().findViewById<XRecyclerView>(R.id.rv_rank).layoutManager =
                LinearLayoutManager(context)

        // Only real-time mode (0) shows the hour row with the toggle. Any other code from
        // newInstance hides it, so the toggle is reachable only on a page that starts at 0.
        if (this.dateType == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_hour).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_hour).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_rank_more).text = "上小时榜"
        requireView().findViewById<TextView>(R.id.tv_rank_time).text = TimeFormatter.getCurrentHourText()
        mRankAdapter.setType(dateType)
        requireView().findViewById<TextView>(R.id.tv_rank_more).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The toggle flips the mode. With 0 it switches to 1 and shows last hour's time.
                // With any other value it goes back to 0. Example: one tap gives dateType 1, a
                // second tap gives 0.
                if (dateType == 0) {
                    requireView().findViewById<TextView>(R.id.tv_rank_time).text =
                            TimeFormatter.getLastHourText()
                    requireView().findViewById<TextView>(R.id.tv_rank_more).text = "实时榜"
                    dateType = 1
                } else {
                    requireView().findViewById<TextView>(R.id.tv_rank_more).text = "上小时榜"
                    requireView().findViewById<TextView>(R.id.tv_rank_time).text =
                            TimeFormatter.getCurrentHourText()
                    dateType = 0
                }
                // The adapter type is set before the new request, so rows built from the response
                // use the new mode.
                mRankAdapter.setType(dateType)
                requestRankData()
            }
        })


        // The callbacks use this to show empty and error states over the list.
        loadingView = LoadHelper()
        loadingView?.attach(requireView().findViewById<XRecyclerView>(R.id.rv_rank))

        requestRankData()
    }

    /**
     * rankList is cleared, but the adapter is given list directly, so the adapter's data is what
     * the screen shows.
     */
    private fun updateRankList(list: List<RankBean>) {
        rankList.clear()
        mRankAdapter.setData(list)
        mRankAdapter.notifyDataSetChanged()
    }


    private fun requestRankData() {

        // hostContext!!, hostUserId and dateType are read when the call is made. A toggle during a
        // request therefore sends a second request with the new value.
        NetService.getInstance(hostContext!!).getRoomRadioCharmRankList(ChatManager.hostUserId.toString(), dateType, object : Callback<RoomRadioCharmRankBean>() {
            override fun onSuccess(code: Int, bean: RoomRadioCharmRankBean, extra: Int) {
                // isAlive, defined below as isAttached, gates every view update in success,
                // because requireView throws once the view is gone.
                if (isAlive()) {
                    loadingView?.state = 0

                    requireView().findViewById<XRecyclerView>(R.id.rv_rank).refreshComplete()

                    // An empty list shows the placeholder without touching the adapter's data.
                    if (bean.list.size == 0) {
                        loadingView?.showEmpty(R.drawable.icon_guard_top_rank_no_data, "目前还没有排名哦")
                    } else {

                        updateRankList(bean.list)
                    }

                    // The anchor summary is filled on every success, even when the list is empty.
                    requireView().findViewById<TextView>(R.id.tv_charm).text =
                            bean.anchor.earning_total
                    requireView().findViewById<TextView>(R.id.tv_name).text =
                            bean.anchor.nickname

                    // A nip of 0 shows a dash placeholder instead of "0".
                    if (bean.anchor.nip != 0) {
                        requireView().findViewById<TextView>(R.id.tv_num).text =
                                bean.anchor.nip.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_num).text =
                                "- -"
                    }

                    ImageLoader.loadAvatar(context!!, bean.anchor.face,
                        requireView().findViewById<ImageView>(R.id.tv_icon), R.drawable.common_avter_placeholder);
                }
            }

            // refreshComplete stops the refresh spinner. The retry listener calls requestRankData
            // with whatever dateType holds at click time.
            override fun onError(msg: String, throwable: Throwable, errorCode: Int) {
                requireView().findViewById<XRecyclerView>(R.id.rv_rank).refreshComplete()
                loadingView?.showError(errorCode, (View.OnClickListener
                {
                    requestRankData();
                }))
            }

            override fun isAlive(): Boolean {
                return isAttached;
            }
        });
    }


    /**
     * Posts a ShowUserCardBean on the default EventBus. Showing the card is left to whichever
     * subscriber receives it, not to this fragment.
     */
    object UserCardClickListener : AnchorCharmAdapter.AnchorCharmClickListener {

        override fun onUserClick(info: UserInfo) {
            EventBus.getDefault().post(ShowUserCardBean(info))

        }
    }


}
