/** Stand-in for Agora RTC 3.x (io.agora.rtc): the channel profile, client role and voice changer values. */
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int VOICE_CHANGER_OFF = 0;
    public static final int VOICE_CHANGER_OLDMAN = 1;
    public static final int VOICE_CHANGER_BABYBOY = 2;
    public static final int VOICE_CHANGER_BABYGIRL = 3;
    public static final int VOICE_CHANGER_ZHUBAJIE = 4;
    public static final int VOICE_CHANGER_ETHEREAL = 5;
    public static final int VOICE_CHANGER_HULK = 6;
}
