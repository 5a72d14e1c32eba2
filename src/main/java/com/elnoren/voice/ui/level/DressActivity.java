/*
 * Hosts a two-page `ViewPager` (seat frames and entry effects) with a tab indicator, above a
 * preview of the user's avatar, current seat frame image and its validity. `initData` wires the
 * seat-frame `DressFragment` so that selecting an item updates the preview, builds the pager, and
 * then calls `loadHostInfo` to fill the preview from the server. The page adapter reads the
 * activity's `fragments` list and `tabTitles` array by index, so the two must stay in the same
 * order.
 */
package com.elnoren.voice.ui.level;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnoren.chatting.view.BarrageView;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.DeltaIndicator;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OwnAdressBean;
import com.elnoren.voice.net.AppNetService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/dress")
public class DressActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private DeltaIndicator tabIndicator;
    /**
     * Page titles indexed in step with `fragments`: index 0 is the seat-frame page and index 1 is
     * the entry-effects page.
     */
    private String[] tabTitles = new String[]{"座位框", "进场特效"};
    private List<Fragment> fragments = new ArrayList<>();

    private ImageView backView,iconView;
    BarrageView barrageView;
    private TextView validityView;
    private SimpleDraweeView labelView;
    /**
     * Index of the page last selected; it starts at 0 and is written only by `onPageSelected`.
     */
    private int currentTab = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        barrageView = findViewById(R.id.bv_horn);
        iconView = findViewById(R.id.iv_icon);
        validityView = findViewById(R.id.tv_seat_frame);
        labelView = findViewById(R.id.iv_label);
        // Type 0 is the seat-frame list. This listener must be set, because the fragment calls it
        // without a null check whenever the adapter reports a selection.
        DressFragment dressFragment = DressFragment.newInstance(0);
        dressFragment.setDressListener(new DressFragment.OnDressChangedListener() {
            @Override
            public void onDressChanged(OwnAdressBean.ListBean bean) {
                // Selecting an item replaces the preview with that item's image and validity, even
                // when the item is not owned; `loadHostInfo` hides the label only when the current
                // seat frame is empty.
                labelView.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.loadGif(DressActivity.this, bean.getImg(), labelView, Integer.MAX_VALUE);
                validityView.setText("有效期："+bean.getValidity());
            }
        });
        // The order of these two adds fixes the page positions that `DressPagerAdapter` and the
        // tab titles rely on.
        fragments.add(dressFragment);
        fragments.add(LevelEffectsFragment.newInstance());
        backView = findViewById(R.id.iv_back);
        tabIndicator = findViewById(com.elnoren.voice.R.id.tab_layout);
        viewPager = findViewById(R.id.vp_family_center);

        setImmersiveStatusBar(false, false);
        backView.setOnClickListener(this);

        // The limit exceeds the two pages, so both fragments stay created once built and switching
        // tabs does not re-run their loading.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new DressPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator is attached after the adapter is set, so it can read the page count and
        // titles.
        tabIndicator.setViewPager(viewPager);
        loadHostInfo();
    }

    private void loadHostInfo() {
        // Requests type 0 data, the same as the seat-frame page, but only `host_info` is used
        // here: face, seat frame and validity.
        AppNetService.Companion.getInstance(this).getOwnAdress(0, new Callback<OwnAdressBean>() {
            @Override
            public void onSuccess(int code, OwnAdressBean result, int extra) {
                if (result.getHost_info().getFace() != null)
                    ImageLoader.INSTANCE.loadImage(DressActivity.this, result.getHost_info().getFace(), iconView, R.drawable.common_avter_placeholder);
                // An empty seat frame hides the label with `INVISIBLE`, which keeps its layout
                // space so the header does not shift.
                if (TextUtils.isEmpty(result.getHost_info().getSeat_frame())) {
                    labelView.setVisibility(View.INVISIBLE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                    ImageLoader.INSTANCE.loadGif(DressActivity.this, result.getHost_info().getSeat_frame(), labelView, Integer.MAX_VALUE);
                }
                // Validity text is only written when present; otherwise the layout's default text
                // stays.
                if (!TextUtils.isEmpty(result.getHost_info().getValidity()))
                    validityView.setText("有效期："+result.getHost_info().getValidity());
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

            // Load failures are ignored, and the header keeps its layout defaults.
            @Override
            public void onError(String error, Throwable e, int code) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_family_level;
    }

    /**
     * `getCount` follows `fragments.size()` while titles come from the array, so adding a page
     * needs a matching title or `getPageTitle` will go out of bounds.
     */
    public class DressPagerAdapter extends FragmentPagerAdapter {

        public DressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
