/*
 * Builds the voice settings panel: initView wires a four-column grid of voice types, two volume
 * seek bars and two switches to listeners that write into ChatRoomManager, then loads each
 * control's current value from ChatRoomManager. Listeners are attached before the values are
 * loaded, so the standard SeekBar and Switch callbacks may fire during setup and write the same
 * values back. A CloseAllDialogBean event dismisses the dialog on the main thread.
 */
package com.elnoren.chatting.ui.dialog

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.chatting.bean.VoiceTypeBean
import com.elnoren.chatting.ui.adapter.VoiceTypeAdapter
import com.elnoren.common.core.dialog.BaseDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 声音设置弹窗
 */
class VoiceSettingDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.chatting_dialog_voice_setting
    }

    private lateinit var rootView: View

    override fun initView(v: View) {
        rootView = v
        val voiceTypeAdapter = VoiceTypeAdapter()
        voiceTypeAdapter.setVoiceTypes(createVoiceTypes())
        v.findViewById<RecyclerView>(R.id.voice_rl).adapter = voiceTypeAdapter
        voiceTypeAdapter.setOnItemClickListener(VoiceTypeClickListener())
        v.findViewById<RecyclerView>(R.id.voice_rl).layoutManager = GridLayoutManager(v.context, 4, RecyclerView.VERTICAL, false)
        v.findViewById<SeekBar>(R.id.record_volume_seekbar).setOnSeekBarChangeListener(RecordVolumeListener())
        v.findViewById<SeekBar>(R.id.bgm_volume_seekbar).setOnSeekBarChangeListener(BgmVolumeListener())
        v.findViewById<Switch>(R.id.voice_st).setOnCheckedChangeListener(VoiceSwitchListener.instance)
        v.findViewById<Switch>(R.id.ear_monitoring_st).setOnCheckedChangeListener(EarMonitorSwitchListener.instance)
        // The background music slider can only be dragged when background music is enabled, but
        // its stored progress is loaded either way.
        v.findViewById<SeekBar>(R.id.bgm_volume_seekbar).setEnabled(ChatRoomManager.isBgmEnabled())
        v.findViewById<SeekBar>(R.id.bgm_volume_seekbar).setProgress(ChatRoomManager.getBgmVolume())
        v.findViewById<SeekBar>(R.id.record_volume_seekbar).setProgress(ChatRoomManager.getRecordVolume())
        v.findViewById<Switch>(R.id.voice_st).setChecked(ChatRoomManager.isVoiceSwitchOn())
        v.findViewById<Switch>(R.id.ear_monitoring_st).setChecked(ChatRoomManager.isEarMonitorOn())
    }

    private fun createVoiceTypes(): java.util.ArrayList<VoiceTypeBean> {
        val voiceTypes = java.util.ArrayList<VoiceTypeBean>()
        voiceTypes.add(VoiceTypeBean(false, "原声"))
        voiceTypes.add((VoiceTypeBean(false, "老男孩")))
        voiceTypes.add((VoiceTypeBean(false, "小男孩")))
        voiceTypes.add((VoiceTypeBean(false, "小女孩")))
        voiceTypes.add((VoiceTypeBean(false, "猪八戒")))
        voiceTypes.add((VoiceTypeBean(false, "空灵")))
        voiceTypes.add((VoiceTypeBean(false, "绿巨人")))
        // Selection follows the stored index, which must be 0 to 6. For example, index 2 marks the
        // third entry, while an out-of-range index throws IndexOutOfBoundsException.
        voiceTypes[ChatRoomManager.getVoiceTypeIndex()].isSelect = true
        return voiceTypes
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        // Does nothing when no dialog exists or it is already hidden, so dismiss only runs on a
        // dialog that is showing.
        val dialog = getDialog()
        if (dialog != null) {
            if (dialog.isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
