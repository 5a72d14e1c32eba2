/*
 * Shows a dialog listing awarded gifts in one horizontally scrolling row, with a button that
 * closes it. The gift list given to the constructor reaches the adapter only when onCreate builds
 * the views, and show() then stretches the window to full width.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.GiftInfo
import com.elnoren.chatting.ui.adapter.GiftAwardAdapter
import com.elnoren.chatting.ui.adapter.HorizontalSpaceDecoration
import com.elnoren.common.util.DensityUtil
import kotlinx.android.synthetic.main.chatting_dialog_award.*

class GiftResultDialog : Dialog {
    private var gifts: ArrayList<GiftInfo>

    constructor(context: Context, bean: ArrayList<GiftInfo>) : super(context, R.style.common_dialog) {
        gifts = bean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_award)
        setupViews()
    }

    private fun setupViews() {
        // One span with horizontal orientation lays every gift out in a single sideways-scrolling
        // row.
        gv_gift.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        // The 9dp gap between items is converted to pixels for the current screen density.
        gv_gift.addItemDecoration(HorizontalSpaceDecoration(DensityUtil.dp2px(context!!, 9f)))
        val awardAdapter = GiftAwardAdapter()
        awardAdapter.setData(gifts)
        gv_gift.adapter = awardAdapter
        sure_bt.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The dialog window is resized only after super.show() runs.
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.decorView.setPadding(0, 0, 0, 0)
        // Assigning the attributes back applies the full-width, content-height size.
        window!!.attributes = attributes
    }
}
