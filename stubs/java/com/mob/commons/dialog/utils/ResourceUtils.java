/** Stand-in for MobCommons (com.mob.commons.dialog.utils): resource lookups by name in the app's resources (0 if absent). */
package com.mob.commons.dialog.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mob.MobSDK;

public class ResourceUtils {

    public static int getIdRes(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getStyleRes(Context context, String name) {
        return getRes(context, name, "style");
    }

    public static int getStringRes(Context context, String name) {
        return getRes(context, name, "string");
    }

    public static String getStringOrDefault(int resId, String defaultValue) {
        Context context = MobSDK.getContext();
        return resId > 0 && context != null ? context.getString(resId) : defaultValue;
    }

    public static int getColor(int resId) {
        Context context = MobSDK.getContext();
        return resId > 0 && context != null ? ContextCompat.getColor(context, resId) : 0;
    }

    private static int getRes(Context context, String name, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
