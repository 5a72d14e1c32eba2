/*
 * Per-user conversation record persisted through LitePal, from which it inherits its save and
 * query methods. LitePal stores its supported fields as table columns. It holds data only, with
 * getters and setters. user_id is a String here, unlike the Int ids on the other user beans. Every
 * object field starts as null because none has an initializer.
 */
package com.elnoren.common.bean.event;

import com.elnoren.common.bean.LevelBean;

import org.litepal.crud.LitePalSupport;

/**
 * 会话用户信息（本地保存）
 */
public class ConversationBean extends LitePalSupport {

    private String user_id;
    private String nickname;
    private String face;
    private int gender;
    private int relation;
    private int age;
    private int level;
    /**
     * Starts as null, unlike LocalUserBean's level fields, so read it with a null check.
     */
    private LevelBean wealth_level;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public LevelBean getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(LevelBean wealth_level) {
        this.wealth_level = wealth_level;
    }
}
