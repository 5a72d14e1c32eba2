/*
 * Pairs a combo count with its display type. Both values are fixed by the constructor and are only
 * read afterwards.
 */
package com.elnoren.gift.bean;

/**
 * 连送数字：type 1 直接显示, 0 逐位动画
 */
public class LuckGiftNumbBean {
    private int count;
    private int type;

    public LuckGiftNumbBean(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
