/*
 * Hosts a pager of ranking pages for a room, with a MagicIndicator tab strip that follows the
 * ViewPager. The type argument picks the set of pages: type 1 builds four RoomRankFragment pages
 * for roomId, and any other type builds four RankAnchorFragment pages. initView must call
 * initPages before initIndicator, because initPages replaces tabTitles, which the indicator
 * adapter reads for count and text. ViewPagerHelper.bind forwards pager scrolling and selection to
 * the indicator, while title clicks set the pager's current item.
 */
package com.elnoren.chatting.ui.room

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elnoren.chatting.R
import com.elnoren.common.core.BaseFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RankListFragment : BaseFragment() {


    companion object {
        /**
         * roomId must not be null, because initView unwraps it with !! and would fail there.
         */
        fun newInstance(type: Int, roomId: String): RankListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("roomId", roomId)
            val fragment = RankListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_room_new_rank_list
    }

    private var type: Int = 0
    private var roomId: String = ""
    /**
     * These are default titles; initPages overwrites them for the chosen type before the indicator
     * reads them.
     */
    private var tabTitles = arrayOf("本场榜", "日榜", "周榜", "总榜")
    override fun initView(view: View) {
        this.type = arguments!!.getInt("type")
        this.roomId = arguments!!.getString("roomId")!!

        initPages()
        initIndicator()
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.indicator_tab), requireView().findViewById<ViewPager>(R.id.content_vp));
    }

    private fun initPages() {
        val fragments: ArrayList<Fragment> = ArrayList()
        // Each RoomRankFragment gets the type, a range index from 0 to 3 matching the tab order,
        // and roomId.
        if (1 == type) {
            tabTitles = arrayOf("本场榜", "日榜", "周榜", "总榜")
            fragments.add(RoomRankFragment.newInstance(type, 0, roomId))
            fragments.add(RoomRankFragment.newInstance(type, 1, roomId))
            fragments.add(RoomRankFragment.newInstance(type, 2, roomId))
            fragments.add(RoomRankFragment.newInstance(type, 3, roomId))
        } else {
            tabTitles = arrayOf("小时榜", "日榜", "周榜", "总榜")
            // The anchor pages use codes 0, 2, 3 and 4 and skip 1. The first page reaches the
            // last-hour code only through its own toggle.
            fragments.add(RankAnchorFragment.newInstance(0))
            fragments.add(RankAnchorFragment.newInstance(2))
            fragments.add(RankAnchorFragment.newInstance(3))
            fragments.add(RankAnchorFragment.newInstance(4))
        }


        // A limit equal to the page count keeps all four pages alive, so swiping does not destroy
        // and recreate them or repeat their initial requests.
        view!!.findViewById<ViewPager>(R.id.content_vp).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.content_vp).adapter =
                object : FragmentPagerAdapter(childFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return fragments[position]
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return tabTitles[position]
                    }

                    override fun getCount(): Int {
                        return fragments.size
                    }
                }
    }

    private fun initIndicator() {

        val commonNavigator = CommonNavigator(context)
        // The adapter reads tabTitles each time it is called, so it reflects the titles set by
        // initPages.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }


            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                //正常字体颜色
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#A2A2A2")
                //选中后字体颜色
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#FC2C51")
                colorTransitionPagerTitleView.text = tabTitles[index]
                colorTransitionPagerTitleView.setOnClickListener(
                    object : View.OnClickListener {
                        // Each title view keeps its own index, so a click moves the pager to that
                        // page.
                        override fun onClick(v: View) {
                            requireView().findViewById<ViewPager>(R.id.content_vp).currentItem =
                                    index
                        }
                    }
                )

                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth (34dp) instead of the title's
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 34.0).toFloat()
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.setColors(Color.parseColor("#FC2C51"))
                return linePagerIndicator
            }
        }
        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true)
        requireView().findViewById<MagicIndicator>(R.id.indicator_tab).navigator = commonNavigator

    }


}
