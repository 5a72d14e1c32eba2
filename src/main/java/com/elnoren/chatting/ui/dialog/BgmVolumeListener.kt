/*
 * Forwards every seek bar progress change to ChatRoomManager as the background music volume,
 * whether the change came from the user or from code.
 */
package com.elnoren.chatting.ui.dialog

import android.widget.SeekBar
import com.elnoren.chatting.ChatManager as ChatRoomManager

class BgmVolumeListener : SeekBar.OnSeekBarChangeListener{



    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        ChatRoomManager.setBgmVolume(progress)
    }
}
