/*
 * Gives LoadSir the shared loading layout, the page shown while content is being fetched.
 */
package com.elnoren.common.view

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.elnoren.common.R

/**
 * @description 默认加载页面
 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.common_loading_view
    }

    /**
     * Only calls the base implementation, so the inflated loading view is left as the layout
     * defines it.
     */
    override fun onViewCreate(context: Context, view: View) {
        super.onViewCreate(context, view)
    }
}
