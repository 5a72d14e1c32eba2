/**
 * Stand-in for MobCommons (com.mob.commons.config): the base of a config reader. It keeps the last values its
 * subclass reported as changed; the last secondary scoped value is the fallback for a read that finds none.
 */
package com.mob.commons.config;

import android.content.Context;

public abstract class ConfigReaderBase {

    protected final Context context;
    private final ConfigInfo latest = new ConfigInfo();

    public ConfigReaderBase(Context context) {
        this.context = context;
    }

    public abstract boolean isAvailable();

    protected abstract ConfigInfo buildInfo();

    protected synchronized String getFallbackValue() {
        return latest.secondaryScopedValue;
    }

    protected synchronized void updateGlobalValue(String value) {
        latest.globalValue = value;
    }

    protected synchronized void updateScopedValue(String value) {
        latest.scopedValue = value;
    }

    protected synchronized void updateSecondaryScopedValue(String value) {
        latest.secondaryScopedValue = value;
    }
}
