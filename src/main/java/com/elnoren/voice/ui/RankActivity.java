/*
 * Builds a two-page ranking screen. initData creates two RankListFragment instances, for list
 * types 0 and 1, that share the room type read from the ROOM_TYPE extra. It puts them in a
 * ViewPager through the inner adapter and binds the DeltaIndicator tabs to that pager. Each
 * fragment reports a top state, and the activity tints the toolbar to match. Launch it through
 * start, which supplies the extra.
 */
package com.elnoren.voice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.view.DeltaIndicator;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.main.rank.RankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行页面
 */
public class RankActivity extends BaseActivity {

    private ViewPager viewPager;

    private DeltaIndicator tabIndicator;

    private FrameLayout toolbarLayout;

    private List<Fragment> fragments=new ArrayList<>();

    /**
     * Taken from the ROOM_TYPE extra in initData, falling back to 0 when the extra is absent, and
     * handed to both fragments.
     */
    private int roomType;

    /**
     * Indexed by pager position in getPageTitle, so its order must match the order in which
     * fragments are added.
     */
    private String[] pageTitles = new String[] {"魅力榜","贡献榜"};

    private RankListFragment firstRankFragment,secondRankFragment;

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank;
    }

    @Override
    public void initData() {
        setImmersiveStatusBar(false,false);
        // This key must stay identical to the one written in start.
        roomType=getIntent().getIntExtra("ROOM_TYPE",0);
        tabIndicator = findViewById(R.id.tl_rank);
        viewPager = findViewById(R.id.vp_rank);
        toolbarLayout=findViewById(R.id.fl_toolbar);
        firstRankFragment=RankListFragment.newInstance(0,roomType);
        // A true state gives the toolbar this page's colour at alpha FF (opaque), and false gives
        // the same colour at alpha 00 (fully transparent).
        firstRankFragment.setOnTopStateListener(new RankListFragment.OnTopStateListener() {
            @Override
            public void onTopStateChanged(boolean isTop) {
                if (isTop){
                    toolbarLayout.setBackgroundColor(Color.parseColor("#FFFF537A"));
                }
                else{
                    toolbarLayout.setBackgroundColor(Color.parseColor("#00FF537A"));
                }
            }
        });
        secondRankFragment=RankListFragment.newInstance(1,roomType);
        secondRankFragment.setOnTopStateListener(new RankListFragment.OnTopStateListener() {
            @Override
            public void onTopStateChanged(boolean isTop) {
                if (isTop){
                    toolbarLayout.setBackgroundColor(Color.parseColor("#FFFFA32A"));
                }
                else{
                    toolbarLayout.setBackgroundColor(Color.parseColor("#00FFA32A"));
                }
            }
        });
        // The add order fixes the pager positions: position 0 shows list type 0 and position 1
        // shows list type 1.
        fragments.add(firstRankFragment);
        fragments.add(secondRankFragment);
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change resets the toolbar to fully transparent. It stays that way
                // until the newly shown fragment reports a top state.
                toolbarLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabIndicator.setViewPager(viewPager);
    }


    /**
     * The room type travels as an Intent extra, so it is also available again when the activity is
     * recreated from that Intent.
     */
    public static void start(Context context,int roomType) {
        Intent intent=new Intent(context, RankActivity.class);
        intent.putExtra("ROOM_TYPE",roomType);
        context.startActivity(intent);
    }

    /**
     * This is an inner class because it reads the activity's fragments and pageTitles. getCount
     * follows the list size, so every fragment added needs a matching title or getPageTitle
     * overruns the array.
     */
    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
