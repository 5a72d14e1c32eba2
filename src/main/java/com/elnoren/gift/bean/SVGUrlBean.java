/*
 * Describes one svga effect to play. The constructor fixes everything except content, which is the
 * only field set afterwards and stays null until setContent.
 */
package com.elnoren.gift.bean;

/**
 * svga 特效：type 0 礼物特效, 4 宝箱（带飞行的起点、中点、终点）
 */
public class SVGUrlBean {
    private int type;
    private String giftUrl;
    private String gifIcon;
    /**
     * The three positions are stored as passed; nothing here requires them to be non-null.
     */
    private GiftPoint startPosition;
    private GiftPoint midPosition;
    private GiftPoint endPosition;
    /**
     * num is stored as given, with no range check.
     */
    private int num;
    private String content;

    public SVGUrlBean(int type, String giftUrl, String gifIcon, GiftPoint startPosition, GiftPoint midPosition,
                      GiftPoint endPosition, int num) {
        this.type = type;
        this.giftUrl = giftUrl;
        this.gifIcon = gifIcon;
        this.startPosition = startPosition;
        this.midPosition = midPosition;
        this.endPosition = endPosition;
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGifIcon() {
        return gifIcon;
    }

    public GiftPoint getStartPosition() {
        return startPosition;
    }

    public GiftPoint getMidPosition() {
        return midPosition;
    }

    public GiftPoint getEndPosition() {
        return endPosition;
    }

    public int getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
