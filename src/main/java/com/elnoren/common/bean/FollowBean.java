/*
 * Holds one integer follow flag with a plain getter and setter.
 */
package com.elnoren.common.bean;

public class FollowBean {

    private int is_follow;

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

}
