/*
 * Read-only summary of five string values, each defaulting to an empty string.
 */
package com.elnoren.chatting.bean;

/**
 * 关播结果：时长、送出/收到的礼物数、礼物价值、房间头像
 */
public class LiveFinishBean {
    private String time = "";
    private String send_num = "";
    private String gift_num = "";
    private String gift_price = "";
    private String icon = "";

    public String getTime() {
        return time;
    }

    public String getSend_num() {
        return send_num;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getGift_price() {
        return gift_price;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * icon is the only field that a caller can change after the object is built.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
}
