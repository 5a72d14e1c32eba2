/*
 * Sets no-disturb to the inverse of the switch, so checking it turns no-disturb off.
 */
package com.elnoren.chatting.ui.room

import android.widget.CompoundButton
import com.elnoren.chatting.ChatManager as ChatRoomManager

object NoDisturbSwitchListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        ChatRoomManager.setNoDisturb(!isChecked)
    }
}
