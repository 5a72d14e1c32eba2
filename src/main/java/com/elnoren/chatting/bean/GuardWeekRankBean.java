/*
 * Read-only row with getters only: user_id, nickname and face are strings defaulting to empty,
 * grade and intimacy are ints, and expire_time is a long, so the numbers default to zero.
 */
package com.elnoren.chatting.bean;

/**
 * 守护团成员
 */
public class GuardWeekRankBean {
    private String user_id = "";
    private String nickname = "";
    private String face = "";
    private int grade;
    private int intimacy;
    private long expire_time;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public int getGrade() {
        return grade;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
