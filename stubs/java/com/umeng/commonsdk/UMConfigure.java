/**
 * Stand-in for UMeng common (com.umeng.umsdk:common): an analytics service that reports to UMeng's servers, which
 * can't be had here (and whose obfuscated classes fail the JVM's verifier under Robolectric). It keeps the settings.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
