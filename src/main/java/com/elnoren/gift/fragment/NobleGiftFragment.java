/*
 * Requests the room's list through getAllNobleGift each time loadGifts runs. Unlike the guard and
 * pack pages, it does not register with a parent first. A non-empty reply is saved in GiftManager
 * under key 7, which matches getType, and that key's page count is passed to loadPages. An empty
 * reply hides the pager and shows emptyView. isEmptyVisible returns true here, while the other
 * three pages return false.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;
import android.view.View;

import com.elnoren.common.net.Callback;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.net.NetService;

import java.util.List;

public class NobleGiftFragment extends GiftPackFragment {

    public static NobleGiftFragment newInstance() {
        NobleGiftFragment fragment = new NobleGiftFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 7;
    }

    @Override
    int getCount() {
        return 0;
    }

    @Override
    boolean isEmptyVisible() {
        return true;
    }

    @Override
    void loadGifts() {
        requestNobleGifts();
    }

    @Override boolean hasCachedPages() {
        return true;
    }

    private void requestNobleGifts() {
        NetService.getInstance(getHostContext()).getAllNobleGift(GiftManager.getInstance().getRoomId(), new Callback() {
            @Override
            public void onSuccess(int code, Object data, int requestid) {
                showNobleGifts(code, (List<GiftBean.DataBean>) data, requestid);
            }

            public void showNobleGifts(int code, List<GiftBean.DataBean> list, int requestid) {
                // This runs on the reply, which may come after detachment; returning early leaves
                // the views untouched.
                if (!isAlive()) {
                    return;
                }
                if (list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    assert getParentFragment() != null;
                    // Saving under key 7 must come before getPageCount(7), so that the count
                    // describes this reply.
                    GiftManager.getInstance().saveGiftList(7, list);
                    int count = GiftManager.getInstance().getPageCount(7);
                    loadPages(7, count);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg, Throwable e, int requestid) {

            }

            @Override
            public boolean isAlive() {
                // Liveness is tied to attachment, which the success path checks before it touches
                // any view.
                return isAttached();
            }
        });
    }
}
