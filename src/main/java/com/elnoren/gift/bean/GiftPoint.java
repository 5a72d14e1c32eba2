/*
 * A mutable integer x/y pair used as the flight points in GiftMsgBean and SVGUrlBean. Both
 * coordinates default to 0.
 */
package com.elnoren.gift.bean;

/**
 * 礼物动画的坐标点
 */
public class GiftPoint {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
