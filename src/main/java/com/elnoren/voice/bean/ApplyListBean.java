/*
 * One applicant in the family application list, with identity, age, gender, application time,
 * total earnings and charm and wealth levels. Strings default to empty and both levels to new
 * objects, so a freshly constructed instance returns no nulls.
 */
package com.elnoren.voice.bean;

import com.elnoren.common.bean.LevelBean;

/**
 * Describe:家族申请列表项
 */
public class ApplyListBean {

    private int user_id;
    private String nickname = "";
    private String face = "";
    private int age;
    private int gender;
    private String create_time = "";
    private String earning_total = "";
    /**
     * This is the LevelBean from com.elnoren.common.bean, not the one in com.elnoren.voice.bean.
     */
    private LevelBean charm_level = new LevelBean();
    private LevelBean wealth_level = new LevelBean();

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEarning_total() {
        return earning_total;
    }

    public LevelBean getCharm_level() {
        return charm_level;
    }

    public LevelBean getWealth_level() {
        return wealth_level;
    }
}
