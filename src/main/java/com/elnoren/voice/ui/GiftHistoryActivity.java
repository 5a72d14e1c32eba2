/*
 * Presents gift history as two swipeable tabs. initData creates fragments from
 * GiftHistoryTabFactory with indices 0 and 1 and stores them in the fragments list. It then gives
 * the pager an inner adapter over that list and binds the DeltaIndicator to the pager.
 */
package com.elnoren.voice.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.view.DeltaIndicator;
import com.elnoren.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物历史
 */
public class GiftHistoryActivity extends BaseActivity {

    DeltaIndicator tabIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, GiftHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_history;
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setOnClickListener((e) -> finish());
        tabIndicator = findViewById(com.elnoren.voice.R.id.tab_layout);
        viewPager = findViewById(R.id.vp_gift);
        fragments.add(GiftHistoryTabFactory.newInstance(0));
        fragments.add(GiftHistoryTabFactory.newInstance(1));
        // Attached after both adds, so the first count the pager sees is 2.
        viewPager.setAdapter(new GiftHistoryPagerAdapter(getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);

    }

    /**
     * A non-static inner class, so it can read the activity's fragments list; positions map
     * straight to list indices, so any position outside 0 and 1 throws IndexOutOfBoundsException.
     */
    public class GiftHistoryPagerAdapter extends FragmentPagerAdapter {

        public GiftHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab gets an empty title, so the adapter supplies no tab text.
            return "";
        }
    }
}
