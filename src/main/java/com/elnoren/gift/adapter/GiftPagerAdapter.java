/*
 * Supplies the fragments for a gift panel's tab pager. The tabType given at construction is both
 * the page count and the switch between two layouts. A value of 6 selects a six-page mapping, and
 * any other value selects a five-page one without the guard page. Each call to getItem builds a
 * fresh fragment through its newInstance factory, and every page title is empty.
 */
package com.elnoren.gift.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnoren.gift.fragment.ChestPackFragment;
import com.elnoren.gift.fragment.GeneralPackFragment;
import com.elnoren.gift.fragment.GuardGiftFragment;
import com.elnoren.gift.fragment.LocalGiftFragment;
import com.elnoren.gift.fragment.NobleGiftFragment;
import com.elnoren.gift.fragment.PackFragment;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private int tabType;

    public GiftPagerAdapter(FragmentManager fm, int tabType) {
        super(fm);
        this.fragmentManager = fm;
        this.tabType = tabType;
    }

    /**
     * Example: with tabType 5, position 2 gives ChestPackFragment; with tabType 6 it gives
     * GuardGiftFragment, and ChestPackFragment moves to position 3.
     */
    @Override
    public Fragment getItem(int position) {
        // with six tabs an extra guard gift page sits at position 2
        if (tabType == 6) {
            if (position == 0) {
                return LocalGiftFragment.newInstance();
            } else if (position == 1) {
                return GeneralPackFragment.newInstance();
            } else if (position == 2) {
                return GuardGiftFragment.newInstance();
            } else if (position == 3) {
                return ChestPackFragment.newInstance();
            } else if (position == 4) {
                return NobleGiftFragment.newInstance();
            } else if (position == 5) {
                return PackFragment.newInstance();
            }
        } else {
            if (position == 0) {
                return LocalGiftFragment.newInstance();
            } else if (position == 1) {
                return GeneralPackFragment.newInstance();
            } else if (position == 2) {
                return ChestPackFragment.newInstance();
            } else if (position == 3) {
                return NobleGiftFragment.newInstance();
            } else if (position == 4) {
                return PackFragment.newInstance();
            }
        }

        // Any position not matched above falls back to a GeneralPackFragment, for example position
        // 5 when tabType is 7.
        return GeneralPackFragment.newInstance();
    }

    @Override
    public int getCount() {
        return tabType;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
