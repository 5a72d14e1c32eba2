/*
 * Builds a tabbed rank screen for one room. newInstance packs the room id, start page and rank
 * type into the arguments Bundle, and initView reads them back. It then fills the fragments list
 * and titles array according to the rank type, attaches a pager adapter, and builds a tab strip
 * from the same titles. initRankTabs must run before initIndicator, because the indicator reads
 * titles only after that method has replaced them.
 */
package com.elnoren.chatting.ui.room;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.chatting.R;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class RoomRankTabsFragment extends BaseFragment {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * fragments and titles must stay aligned by index, because the pager takes pages from one and
     * labels from the other. fragments is only ever appended to, so running initView twice on the
     * same instance would add duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * This default is overwritten in every branch of initRankTabs.
     */
    private String[] titles = {"魅力榜", "贡献榜"};
    private int rankType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.chatting_fragment_room_rank;
    }

    private String roomId;
    private int startPage;

    public static RoomRankTabsFragment newInstance(String roomId, int startPage, int rankType) {
        RoomRankTabsFragment roomRankFragment = new RoomRankTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        // startPage is stored under the key "type", separate from "RANK_TYPE", and initView must
        // read back with exactly these keys.
        bundle.putInt("type", startPage);
        bundle.putInt("RANK_TYPE", rankType);
        roomRankFragment.setArguments(bundle);
        return roomRankFragment;
    }

    @Override
    public void initView(View view) {
        roomId = getArguments().getString("room_id");
        startPage = getArguments().getInt("type");
        rankType = getArguments().getInt("RANK_TYPE");
        viewPager = view.findViewById(R.id.vp_rank);
        indicator = view.findViewById(R.id.title_tab);
        initRankTabs();
        initIndicator();
    }


    // Rank type 1 and 0 show two tabs each; any other type shows a single list without the tab bar
    private void initRankTabs() {
        if (rankType == 1) {
            titles = new String[]{"贡献榜", "守护榜"};
            fragments.add(RankListFragment.Companion.newInstance(1, roomId));
            fragments.add(GuardRankFragment.Factory.newInstance(roomId));
        } else if (rankType == 0) {
            titles = new String[]{"魅力榜", "贡献榜"};
            fragments.add(RankListFragment.Companion.newInstance(0, roomId));
            fragments.add(RankListFragment.Companion.newInstance(1, roomId));
        } else {
            // In the single-page case the strip is hidden, but initIndicator still builds it and
            // binds it to the pager.
            indicator.setVisibility(View.GONE);
            titles = new String[]{"魅力榜"};
            fragments.add(RankListFragment.Companion.newInstance(0, roomId));
        }
        viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {
        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            // Returns the instance that was built up front rather than creating a new one per
            // call.
            return fragments.get(i);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getHostContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles rather than from fragments; the two have the
                // same length in every branch of initRankTabs.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView titleView =
                        new ClipPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextColor(Color.parseColor("#C0C4CC"));
                titleView.setClipColor(Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and ViewPagerHelper.bind keeps the strip
                        // in step when the user swipes instead.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is 27dp tall with a radius of half that, so it draws a pill behind the
                // title instead of an underline. For example, at density 2 the height is 54px and
                // the radius 27px, and ClipPagerTitleView paints the covered part of the text
                // white.
                float lineHeight = DensityUtil.INSTANCE.dp2px(context, 27.0F);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setColors(Color.parseColor("#53DDFA"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // startPage is not range-checked here, but ViewPager clamps it. For example, start page 1
        // with a rank type that yields one page lands on page 0.
        viewPager.setCurrentItem(startPage);
    }
}
