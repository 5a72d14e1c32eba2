/*
 * Draws one dot per page and highlights the page the ViewPager is showing. setupWithViewPager
 * rebuilds the dots and swaps in a fresh page listener, which calls select on every page change.
 */
package com.elnoren.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.util.DensityUtil;

/**
 * 礼物页数指示器：每页一个圆点，当前页高亮
 */
public class ViewPagerIndicator extends LinearLayout {
    /**
     * Kept so the next setup can remove it before adding a new one; otherwise repeated setups
     * would stack listeners.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener;

    public ViewPagerIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager, int count) {
        // Clears old dots first, so calling setup again with a new count replaces rather than
        // appends. A count of 0 leaves no dots.
        removeAllViews();
        int size = DensityUtil.dp2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            // Each dot takes its size plus size/2 on each side. Example: at 12 px the dot plus
            // margins spans 24 px.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Highlights the current page at once, since onPageSelected only fires on later page
        // changes.
        select(pager.getCurrentItem());
    }

    /**
     * Brings the dot at position to full opacity and sets the rest to 0.4. A position outside the
     * dot range dims every dot.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
