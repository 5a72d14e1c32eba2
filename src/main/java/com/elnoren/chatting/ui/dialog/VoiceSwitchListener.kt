/*
 * Writes the voice switch's checked state into ChatRoomManager on each toggle; because it holds no
 * state, it is shared through a single companion instance.
 */
package com.elnoren.chatting.ui.dialog

import android.widget.CompoundButton
import com.elnoren.chatting.ChatManager as ChatRoomManager

internal class VoiceSwitchListener : CompoundButton.OnCheckedChangeListener{

    companion object {
        val instance = VoiceSwitchListener()
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        ChatRoomManager.setVoiceSwitchOn(isChecked)
    }
}
