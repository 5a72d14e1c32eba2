/*
 * Subclasses supply a layout id and bind views; onCreateView inflates that layout and passes it to
 * initView before returning it. onShow shows the dialog synchronously, tagged with the class's
 * simple name.
 */
package com.elnoren.common.core.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 对话框基类
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        initView(view)
        return view
    }

    open fun onShow(fm: FragmentManager?) {
        // Skips the call when the manager is null or the fragment is already added, so repeated
        // calls don't show it twice.
        if (fm != null && !isAdded) showNow(fm, javaClass.simpleName)
    }
}
