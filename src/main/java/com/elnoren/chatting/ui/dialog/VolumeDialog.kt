/*
 * Shows a plain Dialog with two custom SeekProgressBar sliders, one for background music and one
 * for record volume, built once in onCreate. Each slider's listener pushes its progress into
 * ChatRoomManager and ticks the paired checkbox, then both sliders are loaded with the stored
 * volumes.
 */
package com.elnoren.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.view.SeekProgressBar

/**
 * 音量调试弹窗
 */
class VolumeDialog(context: Context) : Dialog(context, R.style.common_dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_volume)
        // in volume mode 2 the record volume can't be dragged
        if (ChatRoomManager.getVolumeMode() == 2) {
            findViewById<SeekProgressBar>(R.id.record_volume_seekbar).setMoveEnable(false)
        }
        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).setProgressListener(object : SeekProgressBar.OnProgressChangeListener{

            override fun onProgressChanged(progress: Int) {
                // The checkbox shows whether the volume is audible: dragging to 0 unchecks it, and
                // any value above zero, such as 30, checks it.
                findViewById<CheckBox>(R.id.bgm_volume_checkbox).isChecked = progress > 0
                ChatRoomManager.setBgmVolume(progress)
            }
        })
        findViewById<SeekProgressBar>(R.id.record_volume_seekbar).setProgressListener(object : SeekProgressBar.OnProgressChangeListener{

            override fun onProgressChanged(progress: Int) {
                findViewById<CheckBox>(R.id.record_volume_checkbox).isChecked = progress > 0
                ChatRoomManager.setRecordVolume(progress)
            }
        })
        // When background music is disabled, the slider gets a separate drawable and
        // setMoveEnable(false), though its stored volume is still shown.
        if (ChatRoomManager.isBgmEnabled()) {
            findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).progressDrawable = context.resources.getDrawable(R.drawable.chatting_volume_seekbar)
        } else {
            findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).progressDrawable = context.resources.getDrawable(R.drawable.chatting_volume_seekbar_disable)
        }
        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).setMoveEnable(ChatRoomManager.isBgmEnabled())
        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).progress = ChatRoomManager.getBgmVolume()
        // Record volume is loaded even in mode 2, where it is shown but cannot be dragged.
        findViewById<SeekProgressBar>(R.id.record_volume_seekbar).progress = ChatRoomManager.getRecordVolume()
    }




}
