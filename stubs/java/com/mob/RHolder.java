/** Stand-in for MobSDK (com.mob): the ids of MobCommons' own resources, looked up by name in the app's resources (0 if absent). */
package com.mob;

import android.content.Context;

import com.mob.commons.dialog.utils.ResourceUtils;

public class RHolder {

    private static final RHolder INSTANCE = new RHolder();

    public static RHolder getInstance() {
        return INSTANCE;
    }

    public int getActivityThemeId() {
        return ResourceUtils.getStyleRes(MobSDK.getContext(), "mobcommon_TranslucentTheme");
    }

    public int getDialogThemeId() {
        return ResourceUtils.getStyleRes(MobSDK.getContext(), "mobcommon_DialogStyle");
    }

    public int getDialogLayoutId() {
        Context context = MobSDK.getContext();
        return context == null ? 0
                : context.getResources().getIdentifier("mobcommon_authorize_dialog", "layout", context.getPackageName());
    }
}
