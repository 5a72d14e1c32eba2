/*
 * Carries everything needed to animate one gift send: the sender (avter, nickname, userId), the
 * recipient (toUserId, toUserName), the gift (giftId, giftname, giftIcon, giftUrl, giftNum), the
 * luck reward fields, chestIcon, and three GiftPoints. Every field has a plain getter and setter
 * and no logic. Ints default to 0 and references to null until set.
 */
package com.elnoren.gift.bean;

/**
 * 礼物动画消息
 */
public class GiftMsgBean {
    private String avter;
    private String nickname;
    private String giftname;
    private int giftNum;
    private int userId;
    private int toUserId;
    private int giftId;
    private String giftIcon;
    private String toUserName;
    /**
     * luck_reward_type and luck_reward_count are stored as given; nothing here interprets them.
     */
    private int luck_reward_type;
    private int luck_reward_count;
    private String giftUrl;
    private String chestIcon;
    /**
     * startPoint, midPoint and endPoint have the same shape as SVGUrlBean's three positions. The
     * setters store the GiftPoint reference without copying, so one point set on two messages is
     * shared and a later setX on it changes both.
     */
    private GiftPoint startPoint;
    private GiftPoint midPoint;
    private GiftPoint endPoint;

    public String getAvter() {
        return avter;
    }

    public void setAvter(String avter) {
        this.avter = avter;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getLuck_reward_type() {
        return luck_reward_type;
    }

    public void setLuck_reward_type(int luck_reward_type) {
        this.luck_reward_type = luck_reward_type;
    }

    public int getLuck_reward_count() {
        return luck_reward_count;
    }

    public void setLuck_reward_count(int luck_reward_count) {
        this.luck_reward_count = luck_reward_count;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getChestIcon() {
        return chestIcon;
    }

    public void setChestIcon(String chestIcon) {
        this.chestIcon = chestIcon;
    }

    public GiftPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(GiftPoint startPoint) {
        this.startPoint = startPoint;
    }

    public GiftPoint getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(GiftPoint midPoint) {
        this.midPoint = midPoint;
    }

    public GiftPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(GiftPoint endPoint) {
        this.endPoint = endPoint;
    }
}
