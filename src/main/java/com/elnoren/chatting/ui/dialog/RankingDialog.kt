/*
 * Shows egg rankings in a tabbed pager with three EggRankingFragment pages, created with indices
 * 0, 1 and 2 and paired by position with three tab titles. The pager uses childFragmentManager, so
 * the pages belong to this dialog.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.room.EggRankingFragment
import com.elnoren.common.core.dialog.BaseDialog
import java.util.ArrayList

class RankingDialog : BaseDialog() {

    override fun getLayoutId() = R.layout.chatting_dialog_ranking

    override fun initView(v: View) {
        val titleTab = v.findViewById<SlidingTabLayout>(R.id.title_tab)
        val contentVp = v.findViewById<ViewPager>(R.id.content_vp)

        // Titles and fragments must keep the same length and order, because tab i labels page i.
        val titles = arrayOf("今日", "昨日", "周榜")
        val fragments = ArrayList<Fragment>()
        fragments.add(EggRankingFragment.newInstance(0))
        fragments.add(EggRankingFragment.newInstance(1))
        fragments.add(EggRankingFragment.newInstance(2))


        // Returns the prebuilt fragments by position, so every page instance exists before the
        // pager asks for it.
        contentVp.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]


            override fun getCount(): Int = fragments.size
        }

        titleTab.setViewPager(contentVp, titles)
        contentVp.setCurrentItem(0,true)
    }

}
