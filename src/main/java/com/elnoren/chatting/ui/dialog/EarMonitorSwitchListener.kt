/*
 * Pushes the ear monitoring switch state into ChatRoomManager on every toggle; the listener holds
 * no state, so one shared companion instance can serve every switch.
 */
package com.elnoren.chatting.ui.dialog

import android.widget.CompoundButton
import com.elnoren.chatting.ChatManager as ChatRoomManager

internal class EarMonitorSwitchListener : CompoundButton.OnCheckedChangeListener{

    companion object {
        val instance = EarMonitorSwitchListener()
    }


    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        ChatRoomManager.setEarMonitorOn(isChecked)
    }
}
