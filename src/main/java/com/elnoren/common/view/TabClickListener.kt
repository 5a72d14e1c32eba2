/*
 * Click listener that moves a ViewPager to the page bound to one tab at construction.
 */
package com.elnoren.common.view

import android.view.View

import androidx.viewpager.widget.ViewPager

internal class TabClickListener(
    private val position: Int,
    private val layout: MyTabLayout,
    private val pager: ViewPager
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The pager's page change, not this listener, decides what the tab layout shows next.
        pager.currentItem = position
    }
}
