/*
 * Shared click listener that does nothing when a view is clicked.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
