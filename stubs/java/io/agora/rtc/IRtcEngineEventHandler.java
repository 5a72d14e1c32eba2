/** Stand-in for Agora RTC 3.x (io.agora.rtc): the engine's event handler; RtcEngine calls it on the main thread. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RemoteAudioStats {
        public int networkTransportDelay;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onAudioMixingFinished() {
    }
}
