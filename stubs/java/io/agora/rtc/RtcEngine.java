/**
 * Stand-in for Agora RTC 3.x (io.agora.rtc): a voice engine without audio. It keeps the channel, role, mute, volume,
 * voice changer and audio mixing state, and calls its handler back on the main thread as the SDK does. A mix (a file
 * or, as the SDK takes, an online URL) finishes after its duration (read from its metadata) times its cycle count; an
 * unknown duration or a cycle of -1 never finishes. No volume indication is reported.
 */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class RtcEngine {

    private static final int ERR_FAILED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final Handler mainHandler;
    private final IRtcEngineEventHandler eventHandler;
    private final Random random = new Random();

    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int volumeIndicationInterval;
    private String channel;
    private Runnable pendingJoin;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private int recordingVolume = 100;
    private boolean inEarMonitoring;
    private boolean speakerphone;
    private int voiceChanger = Constants.VOICE_CHANGER_OFF;

    private String mixingPath;
    private long mixingDuration;
    private int mixingCycle;
    private long mixingPlayed;
    private long mixingResumedAt = -1;
    private int mixingVolume = 100;
    private final Runnable mixingFinish = new Runnable() {
        @Override
        public void run() {
            clearMixing();
            eventHandler.onAudioMixingFinished();
        }
    };

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        mainHandler = new Handler(context.getMainLooper());
        eventHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Agora app id is empty");
        }
        return new RtcEngine(context, handler);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    /**
     * The token and optionalInfo are ignored, so any non-empty channel name is joined; the SDK has
     * its servers check the token and reports a failure through the event handler when it is
     * rejected.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        final String joined = channelName;
        final int uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        final long start = SystemClock.uptimeMillis();
        pendingJoin = new Runnable() {
            @Override
            public void run() {
                pendingJoin = null;
                eventHandler.onJoinChannelSuccess(joined, uid, (int) (SystemClock.uptimeMillis() - start));
            }
        };
        mainHandler.post(pendingJoin);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        if (pendingJoin != null) {
            mainHandler.removeCallbacks(pendingJoin);
            pendingJoin = null;
        }
        channel = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingVolume = volume;
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        if (voiceChanger < Constants.VOICE_CHANGER_OFF || voiceChanger > Constants.VOICE_CHANGER_HULK) {
            return ERR_INVALID_ARGUMENT;
        }
        this.voiceChanger = voiceChanger;
        return 0;
    }

    /**
     * loopback and replace are ignored here; in the SDK, loopback true plays the mix only to the
     * local user, and replace true sends the mix in place of the microphone input.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (cycle == 0 || cycle < -1) {
            return ERR_INVALID_ARGUMENT;
        }
        if (filePath == null || !(filePath.startsWith("http") || new File(filePath).isFile())) {
            return ERR_FAILED;
        }
        long duration;
        try {
            duration = readDuration(filePath);
        } catch (RuntimeException e) {
            return ERR_FAILED;
        }
        stopAudioMixing();
        mixingPath = filePath;
        mixingDuration = duration;
        mixingCycle = cycle;
        playMixing();
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingPath == null || mixingResumedAt < 0) {
            return ERR_NOT_READY;
        }
        mixingPlayed += SystemClock.uptimeMillis() - mixingResumedAt;
        mixingResumedAt = -1;
        mainHandler.removeCallbacks(mixingFinish);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingPath == null || mixingResumedAt >= 0) {
            return ERR_NOT_READY;
        }
        playMixing();
        return 0;
    }

    public int stopAudioMixing() {
        mainHandler.removeCallbacks(mixingFinish);
        clearMixing();
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    private void playMixing() {
        mixingResumedAt = SystemClock.uptimeMillis();
        if (mixingDuration > 0 && mixingCycle > 0) {
            mainHandler.postDelayed(mixingFinish, mixingDuration * mixingCycle - mixingPlayed);
        }
    }

    private void clearMixing() {
        mixingPath = null;
        mixingDuration = 0;
        mixingCycle = 0;
        mixingPlayed = 0;
        mixingResumedAt = -1;
    }

    /** The file's duration in ms, -1 when its metadata has none; throws when the file can't be opened as media. */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
