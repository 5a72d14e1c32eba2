/*
 * Shows one type of gift as pages of four-column grids in a ViewPager, with a page indicator.
 * Subclasses supply the type, the page count, the empty-image choice and the data reset. initView
 * calls loadGifts before loadPages, so pages are filled from the list GiftManager holds right
 * after that reset. The pages list and currentPage are shared by the selection callbacks and by
 * updateGiftCount, which edits the grid on the visible page after a send.
 */
package com.elnoren.gift.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.view.GridSpaceItemDecoration;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.R;
import com.elnoren.gift.adapter.GiftAdapter;
import com.elnoren.gift.adapter.RecyclerPagerAdapter;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.listener.GiftListener;
import com.elnoren.gift.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftPackFragment extends BaseFragment {
    protected ViewPager pager;
    protected ViewPagerIndicator indicator;
    protected ImageView emptyView;
    /**
     * One RecyclerView per page, in pager order. updateGiftCount and onReset index into it, so it
     * must match what the pager adapter shows.
     */
    private List<RecyclerView> pages = new ArrayList<>();
    /**
     * Updated by the pager's listener. It stays 0 until the user selects another page.
     */
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.gift_fragment_child_pack;
    }

    @Override
    public void initView(View view) {
        pager = view.findViewById(R.id.vp_gift); // 礼物ViewPager
        indicator = view.findViewById(R.id.vpi_gift); // 礼物页数指示器
        emptyView = view.findViewById(R.id.iv_pack_empty);
        loadGifts(); // 请求礼物数据
        if (isEmptyVisible()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // When a subclass reports cached pages, no pages or pager adapter are built here.
        if (!hasCachedPages()) loadPages(getType(), getCount());
        // 记录当前页
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    abstract int getType();

    abstract boolean isEmptyVisible();

    abstract int getCount();

    abstract void loadGifts();

    abstract boolean hasCachedPages();

    /**
     * Builds count pages from GiftManager's items for each page index, then binds the indicator
     * and the pager. With count 0 the pager gets an empty adapter.
     */
    public void loadPages(final int type, int count) {
        pages.clear();
        for (int i = 0; i < count; i++) {
            // The adapter gets a fresh list, so removals in updateGiftCount don't change the list
            // returned by getPageItems. The beans are still the same objects, so setNumber changes
            // them everywhere.
            List<GiftBean.DataBean> gifts = new ArrayList(GiftManager.getInstance().getPageItems(type, i));
            // 布局填充
            RecyclerView rv = (RecyclerView) LayoutInflater.from(getHostContext())
                    .inflate(R.layout.gift_fragment_gift_child, pager, false);
            // 适配器填充
            GiftAdapter adapter = new GiftAdapter(getContext(), gifts);
            adapter.setMode(type);
            // RecyclerView
            rv.addItemDecoration(new GridSpaceItemDecoration(4, 20, false));
            rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv.setAdapter(adapter);
            adapter.setSelectListener(new GiftListener() {
                @Override
                public void onGiftSelected(GiftBean.DataBean gift) {
                    GiftManager.getInstance().setSelectedGift(type, gift);
                }

                @Override
                public void onReset() {
                    // Refreshes every page except the visible one. The selection is kept in
                    // GiftManager per type, so other pages redraw from that.
                    for (int i = 0; i < pages.size(); i++) {
                        if (currentPage == i) continue;
                        pages.get(i).getAdapter().notifyDataSetChanged();
                    }
                }
            });
            pages.add(rv);
        }
        indicator.setupWithViewPager(pager, count);
        pager.setAdapter(new RecyclerPagerAdapter(pages));
    }

    /**
     * Lowers the shown balance and the gift's count on the visible page after a send. Example:
     * balance 1000, price 10, num 3 gives "970". GiftManager's balance is only read here. The
     * parent must be a GiftPanelFragment and currentPage must index an existing page.
     */
    public void updateGiftCount(int id, int num, int price) {
        // 更新余额
        int balance = GiftManager.getInstance().getBalance() - price * num;
        assert getParentFragment() != null;
        ((GiftPanelFragment) getParentFragment()).updateBalance(String.valueOf(balance));
        // 更新礼物包中的礼物数量
        GiftAdapter adapter = (GiftAdapter) pages.get(currentPage).getAdapter();
        for (GiftBean.DataBean bean : adapter.getGifts()) {
            // Example: number 5 with num 2 leaves 3, and with num 5 the bean is removed. The break
            // ends the loop right after any removal, so the iterator never steps over the changed
            // list.
            if (id != bean.getId()) continue;
            int count = bean.getNumber() - num;
            if (count == 0) {
                adapter.getGifts().remove(bean);
            } else {
                bean.setNumber(count);
            }
            break;
        }
        adapter.notifyDataSetChanged();
    }

}
