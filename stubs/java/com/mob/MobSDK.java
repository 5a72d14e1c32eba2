/** Stand-in for MobSDK (com.mob): holds the app context; there is no Mob server to submit privacy grants to. */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        MobSDK.context = app != null ? app : context;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static void submitPermissionGrantResult(boolean granted, Object grantInfo, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
