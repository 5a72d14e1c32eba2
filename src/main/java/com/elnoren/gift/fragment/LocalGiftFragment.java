/*
 * Serves a page without any request: loadGifts only resets GiftManager's list under key 2.
 * getCount reads that key's page count, and hasCachedPages returns false, while the three
 * request-backed pages return true.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;

import com.elnoren.gift.GiftManager;

public class LocalGiftFragment extends GiftPackFragment {

    public static LocalGiftFragment newInstance() {
        LocalGiftFragment fragment = new LocalGiftFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 2;
    }

    @Override
    int getCount() {
        return GiftManager.getInstance().getPageCount(2);
    }

    @Override
    boolean isEmptyVisible() {
        return false;
    }

    @Override
    void loadGifts() {
        GiftManager.getInstance().resetGiftList(2);
    }

    @Override boolean hasCachedPages() {
        return false;
    }
}
