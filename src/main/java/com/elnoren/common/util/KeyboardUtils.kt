/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.elnoren.common.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘显示与隐藏
 */
object KeyboardUtils {

    @JvmStatic
    fun showKeyboard(view: View) {
        // The view is made focusable first so requestFocus can succeed, and SHOW_IMPLICIT asks for
        // the keyboard without forcing it.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available for hiding.
        val view = activity.currentFocus ?: activity.window.decorView
        hideKeyboard(view)
    }
}
