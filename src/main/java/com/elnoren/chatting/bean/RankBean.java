/*
 * Holds one ranking row that callers read through getters. distance_total1 is the only field with
 * a setter, so every other value keeps whatever it was filled with.
 */
package com.elnoren.chatting.bean;

import com.elnoren.common.bean.LevelBean;

/**
 * 排行榜项（房间榜、主播魅力榜、首页榜）
 */
public class RankBean {
    private int user_id;
    private String nickname = "";
    private String face = "";
    private int gender;
    /**
     * All five level fields start as new LevelBean objects, not null, so their getters return a
     * usable object unless the field is later overwritten with null.
     */
    private LevelBean level = new LevelBean();
    private LevelBean charm_level = new LevelBean();
    private LevelBean wealth_level = new LevelBean();
    private LevelBean new_charm_level = new LevelBean();
    private LevelBean new_wealth_level = new LevelBean();
    /**
     * earning_total is kept as text, not a number, and defaults to an empty string.
     */
    private String earning_total = "";
    private int distance_total1;
    private int room_id;
    private boolean room_status;
    private int nip;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public int getGender() {
        return gender;
    }

    public LevelBean getLevel() {
        return level;
    }

    public LevelBean getCharm_level() {
        return charm_level;
    }

    public LevelBean getWealth_level() {
        return wealth_level;
    }

    public LevelBean getNew_charm_level() {
        return new_charm_level;
    }

    public LevelBean getNew_wealth_level() {
        return new_wealth_level;
    }

    public String getEarning_total() {
        return earning_total;
    }

    public int getDistance_total1() {
        return distance_total1;
    }

    public void setDistance_total1(int distance_total1) {
        this.distance_total1 = distance_total1;
    }

    public int getRoom_id() {
        return room_id;
    }

    /**
     * This boolean uses the is-prefixed getter name isRoom_status rather than a get prefix.
     */
    public boolean isRoom_status() {
        return room_status;
    }

    public int getNip() {
        return nip;
    }
}
