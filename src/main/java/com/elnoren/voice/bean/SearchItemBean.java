/*
 * Holds one search result row, which carries either user fields or room fields. Any field the
 * payload leaves out keeps its default, so an unset string reads as empty and user_id reads as
 * zero.
 */
package com.elnoren.voice.bean;

/**
 * 搜索结果：用户（user_id, nickname, face, good_number）或房间（room_id, room_name, room_icon）
 */
public class SearchItemBean {
    private int user_id;
    private String nickname = "";
    private String face = "";
    private String good_number = "";
    private String room_id = "";
    private String room_name = "";
    private String room_icon = "";

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getGood_number() {
        return good_number;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_icon() {
        return room_icon;
    }
}
