/*
 * Loads pack contents through getAllPack after registering with the parent GiftPanelFragment. The
 * reply is a MyPackBean. When its data list is non-empty, the parent receives the bean's total
 * through setPackTotal. The list is then saved in GiftManager under key 1, matching getType, and
 * the stored page count goes to loadPages. Otherwise emptyView replaces the pager.
 */
package com.elnoren.gift.fragment;

import android.os.Bundle;
import android.view.View;

import com.elnoren.common.net.Callback;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.bean.MyPackBean;
import com.elnoren.gift.net.NetService;

public class PackFragment extends GiftPackFragment {

    public static PackFragment newInstance() {
        PackFragment fragment = new PackFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    int getType() {
        return 1;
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
        // The parent, when present, is cast to GiftPanelFragment, so this page expects to be
        // nested in that panel.
        if (getParentFragment() != null) {
            ((GiftPanelFragment) getParentFragment()).attachPackPage(this);
        }
        requestPack();
    }

    @Override boolean hasCachedPages() {
        return true;
    }

    private void requestPack() {
        NetService.getInstance(getHostContext()).getAllPack(new Callback() {
            @Override
            public void onSuccess(int code, Object data, int requestid) {
                showPack(code, (MyPackBean) data, requestid);
            }

            public void showPack(int code, MyPackBean bean, int requestid) {
                // A reply after detachment is dropped here, before any view or the parent is
                // touched.
                if (!isAlive()) {
                    return;
                }
                if (bean.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    assert getParentFragment() != null;
                    ((GiftPanelFragment) getParentFragment()).setPackTotal(bean.getTotal());
                    GiftManager.getInstance().saveGiftList(1, bean.getData());
                    // The count is read after the save so that it reflects the list just stored.
                    int count = GiftManager.getInstance().getPageCount(1);
                    loadPages(1, count);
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
                return isAttached();
            }
        });
    }
}
