/*
 * Pack page for gift type 4. Building its view resets that type's list in GiftManager, keeps the
 * empty image hidden, and always builds pages from GiftManager's page count for type 4.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;

import com.elnoren.gift.GiftManager;

public class ChestPackFragment extends GiftPackFragment {
    public static ChestPackFragment newInstance() {
        ChestPackFragment fragment = new ChestPackFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 4;
    }

    @Override
    boolean isEmptyVisible() {
        return false;
    }

    @Override
    int getCount() {
        return GiftManager.getInstance().getPageCount(4);
    }

    @Override
    void loadGifts() {
        GiftManager.getInstance().resetGiftList(4);
    }

    @Override
    boolean hasCachedPages() {
        return false;
    }

}
