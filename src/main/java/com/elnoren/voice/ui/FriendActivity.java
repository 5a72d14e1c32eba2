/*
 * Shows two friend tabs side by side in a swipeable pager. initData fills the fragments list from
 * FriendTabFactory with indices 0 and 1. It then attaches an inner adapter that reads that same
 * list, and finally links the DeltaIndicator to the pager.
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
import com.elnoren.voice.ui.main.tabs.friend.FriendTabFactory;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends BaseActivity {

    DeltaIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Shared with FriendPagerAdapter, which reads it on every getItem and getCount call, so it
     * must be filled before the adapter is attached.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    public void initData() {
        findViewById(R.id.iv_back).setOnClickListener((e) -> finish());
        tabIndicator = findViewById(com.elnoren.voice.R.id.tab_layout);
        viewPager = findViewById(R.id.vp_friend);
        fragments.add(FriendTabFactory.newInstance(0));
        fragments.add(FriendTabFactory.newInstance(1));
        // Adding both fragments first makes getCount return 2 when the pager first queries the
        // adapter; the indicator is linked only after the adapter exists.
        viewPager.setAdapter(new FriendPagerAdapter(getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);

    }

    public class FriendPagerAdapter extends FragmentPagerAdapter {

        public FriendPagerAdapter(FragmentManager fm) {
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
            return "";
        }
    }

}
