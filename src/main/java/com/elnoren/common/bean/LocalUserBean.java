/*
 * Mutable profile record with one getter and one setter per field and no other logic. AppConfig
 * stores it as Gson JSON and reads it back, so the underscored field names are the JSON keys, and
 * renaming a field changes the stored format. The class has a no-argument constructor, so Gson
 * runs the field initializers first. A key missing from the stored JSON therefore keeps its
 * default: an empty string, a zero int, a fresh LevelBean, or "0" for both room ids.
 */
package com.elnoren.common.bean;

/**
 * The signed-in user's own profile as the app stores it (AppConfig.localUser).
 */
public class LocalUserBean {

    /**
     * AppConfig keeps its own userId preference, and setting this field does not change it. The
     * two values can differ until both are written.
     */
    private int user_id;
    private String nickname = "";
    private String face = "";
    private int gender;
    private String birth = "";
    private String mobile = "";
    /**
     * Starts as a new LevelBean, as wealth_level does, so the getter is non-null until a setter
     * replaces the object.
     */
    private LevelBean charm_level = new LevelBean();
    private LevelBean wealth_level = new LevelBean();
    private int check_state;
    private int rank_id;
    /**
     * Kept as a String with "0" as its default, unlike the numeric user_id. The AppConfig.roomId
     * preference is a separate Int that this field does not touch.
     */
    private String room_id = "0";
    private int room_status;
    /**
     * String with a "0" default, like room_id.
     */
    private String radio_room_id = "0";
    private int radio_room_status;
    private String seat_frame = "";
    private int effects;
    private String head_img = "";
    private String body_img = "";
    private int is_pwd;
    private int identify_status;
    private int authorization;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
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

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public LevelBean getCharm_level() {
        return charm_level;
    }

    /**
     * Stores the reference as given, with no null check, so passing null makes getCharm_level
     * return null despite the field default.
     */
    public void setCharm_level(LevelBean charm_level) {
        this.charm_level = charm_level;
    }

    public LevelBean getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(LevelBean wealth_level) {
        this.wealth_level = wealth_level;
    }

    public int getCheck_state() {
        return check_state;
    }

    public void setCheck_state(int check_state) {
        this.check_state = check_state;
    }

    public int getRank_id() {
        return rank_id;
    }

    public void setRank_id(int rank_id) {
        this.rank_id = rank_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getRoom_status() {
        return room_status;
    }

    public void setRoom_status(int room_status) {
        this.room_status = room_status;
    }

    public String getRadio_room_id() {
        return radio_room_id;
    }

    public void setRadio_room_id(String radio_room_id) {
        this.radio_room_id = radio_room_id;
    }

    public int getRadio_room_status() {
        return radio_room_status;
    }

    public void setRadio_room_status(int radio_room_status) {
        this.radio_room_status = radio_room_status;
    }

    public String getSeat_frame() {
        return seat_frame;
    }

    public void setSeat_frame(String seat_frame) {
        this.seat_frame = seat_frame;
    }

    public int getEffects() {
        return effects;
    }

    public void setEffects(int effects) {
        this.effects = effects;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getBody_img() {
        return body_img;
    }

    public void setBody_img(String body_img) {
        this.body_img = body_img;
    }

    public int getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(int is_pwd) {
        this.is_pwd = is_pwd;
    }

    public int getIdentify_status() {
        return identify_status;
    }

    public void setIdentify_status(int identify_status) {
        this.identify_status = identify_status;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

}
