/*
 * Shows the common_dialog_rule layout in the common_dialog style. The view with id
 * common_rule_close dismisses it, and nothing else is handled.
 */
package com.elnoren.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * 规则说明
 */
class RuleDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_rule)
        findViewById<View>(R.id.common_rule_close).setOnClickListener { dismiss() }
    }
}
