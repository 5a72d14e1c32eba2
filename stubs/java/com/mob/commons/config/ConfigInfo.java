/** Stand-in for MobCommons (com.mob.commons.config): the three values a config reader reads. */
package com.mob.commons.config;

public class ConfigInfo {

    public String globalValue;
    public String scopedValue;
    public String secondaryScopedValue;
}
