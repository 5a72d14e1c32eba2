/*
 * Receives Agora RTC engine events and forwards them into ChatManager. Volume reports and the
 * audio-mixing-finished event are posted to the main looper, and each volume report becomes a
 * uid-to-volume map for the volume listener. A successful channel join resets ChatManager's
 * channel state, mute and speaker flags. Remote audio stats pass only their network transport
 * delay to the mic state callback.
 */
package com.elnoren.chatting

import android.os.Handler
import android.os.Looper
import com.elnoren.common.util.AppConfig
import io.agora.rtc.IRtcEngineEventHandler

class AgoraEventHandler : IRtcEngineEventHandler() {
    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        super.onLeaveChannel(stats)
    }

    override fun onAudioVolumeIndication(
        speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>,
        totalVolume: Int
    ) {
        // Posting to the main looper runs the volume listener on the UI thread; the speakers array
        // is kept by the runnable until it runs.
        Handler(Looper.getMainLooper()).post(AudioVolumeRunnable(speakers))
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // Each successful join resets the state to 0, unmuted and speaker off, so nothing from a
        // previous channel carries over.
        ChatManager.setChannelState(0)
        ChatManager.setMuted(false)
        ChatManager.setSpeaker(false)
    }

    override fun onAudioMixingFinished() {
        Handler(Looper.getMainLooper()).post { ChatManager.onAudioMixingFinished() }
    }

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats) {
        // Only networkTransportDelay is forwarded; the other stats fields are not read.
        ChatManager.micStateCallback!!.onDelay(stats.networkTransportDelay)
    }

    private class AudioVolumeRunnable(private val speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>) :
        Runnable {
        override fun run() {
            // With no listener registered, the report is dropped and no map is built.
            if (ChatManager.audioVolumeListener != null) {
                val map: MutableMap<Int, Int> = HashMap()
                for (audioVolumeInfo in speakers) {
                    // uid 0 is the local user, reported under the logged-in user's id
                    if (audioVolumeInfo.uid != 0 && audioVolumeInfo.volume > 0) {
                        map[audioVolumeInfo.uid] = audioVolumeInfo.volume
                    } else if (AppConfig.localUser != null && audioVolumeInfo.volume > 0) {
                        // Example: speakers uid 0 at volume 120 and uid 57 at volume 0 give
                        // {localUser.user_id: 120}; a zero volume is never added, and uid 0 is
                        // skipped when localUser is null.
                        map[AppConfig.localUser!!.user_id] = audioVolumeInfo.volume
                    }
                }
                ChatManager.audioVolumeListener!!.onVolume(map)
            }
        }
    }
}
