/*
 * Pages through a fixed list of RecyclerViews that are already built. Each view serves as its own
 * page key: instantiateItem adds the view to the container and returns it, so isViewFromObject can
 * compare by identity, and destroyItem removes that same view.
 */
package com.elnoren.gift.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RecyclerPagerAdapter extends PagerAdapter {

    private List<RecyclerView> pages;

    public RecyclerPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        view.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
