/*
 * Shows the user's wealth and charm levels as two swipeable pages under a tab indicator, with a
 * back button and a button that opens the level list screen. initData wires the buttons and then
 * requests the chat levels. Only when the request succeeds does it save both levels into the local
 * user record, build the two pages and attach the pager adapter and indicator. Each page reports a
 * top-state flag, and the activity tints the toolbar in that page's colour.
 */
package com.elnoren.voice.ui.mine.level;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.view.DeltaIndicator;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.ChatLevelBean;
import com.elnoren.voice.net.AppNetService;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends BaseActivity {
    ImageView backBtn;
    ImageView levelListBtn;
    private FrameLayout toolbarLayout;
    private ViewPager viewPager;
    private DeltaIndicator tabIndicator;

    /**
     * Filled only in the success callback, and the adapter reads pages from it by position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Indexed by pager position, so entry 0 must match the wealth page added first and entry 1 the
     * charm page.
     */
    private String[] pageTitles = {
            "财富等级",
            "魅力等级"
    };
    private LevelFragment charmFragment;
    private LevelFragment wealthFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LevelActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_level;
    }

    @Override
    public void initData() {
        setImmersiveStatusBar(false, false);
        toolbarLayout = findViewById(R.id.fl_toolbar);
        levelListBtn = findViewById(R.id.level_list_btn);
        backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        levelListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelSugguestActivity.start(LevelActivity.this);
            }
        });
        tabIndicator = findViewById(R.id.tl_level);
        viewPager = findViewById(R.id.vp_level);

        // The pager has no adapter until this request succeeds, so on failure the screen shows
        // only the toolbar and the indicator.
        loadChatLevel();
    }

    private void loadChatLevel() {
        AppNetService.Companion.getInstance(this).getChatLevel(new Callback<ChatLevelBean>() {
            @Override
            public void onSuccess(int code, ChatLevelBean bean, int extra) {
                // Copies both levels into the stored local user and writes it back before building
                // the pages.
                LocalUserBean userBean = AppConfig.INSTANCE.getLocalUser();
                userBean.setCharm_level(bean.getCharm_level());
                userBean.setWealth_level(bean.getWealth_level());
                AppConfig.INSTANCE.setLocalUser(userBean);

                // The wealth page is created with argument 2 and the charm page with 1, and each
                // listener picks its own toolbar colour.
                wealthFragment = LevelFragment.newInstance(2);
                wealthFragment.setOnTopStateListener(new LevelFragment.OnTopStateListener() {
                    @Override
                    public void onTopStateChanged(boolean isTop) {
                        if (isTop){
                            // Colours are AARRGGBB, so "#FFFFA32A" is the opaque colour and
                            // "#00FFA32A" is the same RGB with alpha 00, fully transparent.
                            toolbarLayout.setBackgroundColor(Color.parseColor("#FFFFA32A"));
                        }else {
                            toolbarLayout.setBackgroundColor(Color.parseColor("#00FFA32A"));
                        }
                    }
                });
                charmFragment = LevelFragment.newInstance(1);
                charmFragment.setOnTopStateListener(new LevelFragment.OnTopStateListener() {
                    @Override
                    public void onTopStateChanged(boolean isTop) {
                        if (isTop){
                            toolbarLayout.setBackgroundColor(Color.parseColor("#FFFF537A"));
                        }else {
                            toolbarLayout.setBackgroundColor(Color.parseColor("#00FF537A"));
                        }
                    }
                });
                // Insertion order sets the positions: 0 is wealth and 1 is charm, matching
                // pageTitles.
                fragments.add(wealthFragment);
                fragments.add(charmFragment);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each page switch resets the toolbar to transparent, and the new page's
                        // listener recolours it on its next state change.
                        toolbarLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Created after both fragments are added, so getCount returns 2.
                viewPager.setAdapter(new LevelPagerAdapter(getSupportFragmentManager()));
                tabIndicator.setViewPager(viewPager);
            }

            @Override
            public void onError(String msg, Throwable e, int code) {
                // The message is shown, and no pages or adapter are set up.
                ToastUtil.INSTANCE.showMessageToast(LevelActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                // The callback is told the request is still wanted only while the activity reports
                // isCreated().
                return isCreated();
            }
        });
    }

    /**
     * An inner, non-static class, so it reads the activity's fragments list and pageTitles
     * directly.
     */
    public class LevelPagerAdapter extends FragmentPagerAdapter {
        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // pageTitles has exactly two entries, which fits because getCount equals the fragment
            // count of 2.
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
