/** Stand-in for MobTools (com.mob.tools): the SDK's log, written to android.util.Log under the tag "MobLog". */
package com.mob.tools;

import android.util.Log;

public class MobLog {

    private static final String TAG = "MobLog";
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public void d(Object msg) {
        if (msg instanceof Throwable) {
            Log.d(TAG, "", (Throwable) msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public void w(Throwable t, String msg) {
        Log.w(TAG, msg, t);
    }
}
