/** Stand-in for MobCommons (com.mob.commons.config): reports a config reader's error to the SDK log. */
package com.mob.commons.config;

import com.mob.tools.MobLog;

public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable t) {
        MobLog.getInstance().w(t, "Config reader error");
    }
}
