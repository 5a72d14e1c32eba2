/*
 * Pairs two LevelBean references, charm_level and wealth_level, with plain accessors; either is
 * null if never set, so readers should check before use.
 */
package com.elnoren.voice.bean;

import com.elnoren.common.bean.LevelBean;

public class ChatLevelBean {

    private LevelBean charm_level;
    private LevelBean wealth_level;

    public LevelBean getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(LevelBean charm_level) {
        this.charm_level = charm_level;
    }

    public LevelBean getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(LevelBean wealth_level) {
        this.wealth_level = wealth_level;
    }
}
