/*
 * Opens at /app/vipInfo and shows the VIP cards as a horizontal list with a GalleryPageHelper
 * attached to it. Routing and buttons are handled by VipFranchiseAdapter.
 */
package com.elnoren.voice.ui.mine.vip

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.elnoren.common.core.BaseActivity
import com.elnoren.voice.R
import com.elnoren.voice.widget.GalleryPageHelper

import kotlinx.android.synthetic.main.activity_vip_info.*

@Route(path = "/app/vipInfo")
class VipInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_vip_info

    override fun initData() {
        setupGallery()
    }

    private fun setupGallery() {
        // Only the count of this list matters. Three entries produce cards at positions 0 to 2,
        // which means vipType values 1 to 3.
        val data = listOf("", "", "")
        val adapter = VipFranchiseAdapter()
        adapter.setItems(data)
        franchise_gv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        franchise_gv.adapter = adapter

        GalleryPageHelper().apply {
            // Page changes are received but nothing is done with them.
            setOnPageChangeListener(object : GalleryPageHelper.OnPageChangeListener {
                override fun onPageChanged(index: Int) {
                }
            })
            attachTo(franchise_gv)
        }
    }
}
