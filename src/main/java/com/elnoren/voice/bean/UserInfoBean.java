/*
 * Holds another user's homepage profile as read-only fields: identity, gender and age, city,
 * signature, fan and follow counts, follow state, and the room the user is in. Every string field
 * starts as empty except room_id, so a profile without room data still reads as not in a room.
 */
package com.elnoren.voice.bean;

/**
 * Describe:他人主页（noble2008/personal_homepage）
 */
public class UserInfoBean {

    private int user_id;
    private String nickname = "";
    private String face = "";
    private int gender;
    private int age;
    private String city = "";
    private String signature = "";
    private int fans_num;
    private int follow_num;
    /**
     * Kept as a raw int from the payload; this class gives its values no meaning.
     */
    private int is_follow;
    /** 所在房间，"0" 不在房间 */
    private String room_id = "0";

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

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getSignature() {
        return signature;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getRoom_id() {
        return room_id;
    }
}
