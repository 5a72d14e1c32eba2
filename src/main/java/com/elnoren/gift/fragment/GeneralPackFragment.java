/*
 * Pack page for gift type 0. Building its view resets that type's list in GiftManager, keeps the
 * empty image hidden, and always builds pages from GiftManager's page count for type 0.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;

import com.elnoren.gift.GiftManager;

public class GeneralPackFragment extends GiftPackFragment {

    public static GeneralPackFragment newInstance() {
        GeneralPackFragment fragment = new GeneralPackFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 0;
    }

    @Override
    boolean isEmptyVisible() {
        return false;
    }

    @Override
    int getCount() {
        return GiftManager.getInstance().getPageCount(0);
    }

    @Override
    void loadGifts() {
        GiftManager.getInstance().resetGiftList(0);
    }

    @Override
    boolean hasCachedPages() {
        return false;
    }

}
