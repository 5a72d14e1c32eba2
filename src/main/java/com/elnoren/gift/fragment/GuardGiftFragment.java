/*
 * Fills a gift page from the network. loadGifts first registers this page with the parent
 * GiftPanelFragment and then requests the room's list through getAllGuardGift. A non-empty reply
 * is stored in GiftManager under key 3, the same number getType returns, and the stored page count
 * is passed to loadPages. An empty reply or an error shows emptyView in place of the pager.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;
import android.view.View;

import com.elnoren.common.net.Callback;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.net.NetService;

import java.util.List;

public class GuardGiftFragment extends GiftPackFragment {

    public static GuardGiftFragment newInstance() {
        GuardGiftFragment fragment = new GuardGiftFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 3;
    }

    @Override
    int getCount() {
        return 0;
    }

    @Override
    boolean isEmptyVisible() {
        return false;
    }

    @Override
    void loadGifts() {
        // The parent is cast to GiftPanelFragment whenever one exists, so any other parent type
        // would throw ClassCastException here.
        if (getParentFragment() != null) {
            ((GiftPanelFragment) getParentFragment()).attachGuardPage(this);
        }
        requestGuardGifts();
    }

    @Override boolean hasCachedPages() {
        return true;
    }

    private void requestGuardGifts() {
        NetService.getInstance(getHostContext()).getAllGuardGift(GiftManager.getInstance().getRoomId(), new Callback() {
            @Override
            public void onSuccess(int code, Object data, int requestid) {
                showGuardGifts(code, (List<GiftBean.DataBean>) data, requestid);
            }

            public void showGuardGifts(int code, List<GiftBean.DataBean> list, int requestid) {
                // A reply can arrive after the fragment has detached, and returning here keeps the
                // views from being changed then.
                if (!isAlive()) {
                    return;
                }
                if (list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    assert getParentFragment() != null;
                    // The list is saved before the page count is read, so the count given to
                    // loadPages comes from this reply's list.
                    GiftManager.getInstance().saveGiftList(3, list);
                    int count = GiftManager.getInstance().getPageCount(3);
                    loadPages(3, count);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg, Throwable e, int requestid) {
                // A failed request looks the same as an empty list: emptyView replaces the pager.
                emptyView.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }
        });
    }
}
