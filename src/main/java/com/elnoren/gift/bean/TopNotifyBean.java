/*
 * A top-banner notice whose type, bg and content are fixed by the constructor and only read
 * afterwards. bg is an int, not a URL.
 */
package com.elnoren.gift.bean;

/**
 * 顶部飘屏：type -1 贵族, 其他为全服礼物; bg 背景图; content html 文本
 */
public class TopNotifyBean {
    private int type;
    private int bg;
    private String content;

    public TopNotifyBean(int type, int bg, String content) {
        this.type = type;
        this.bg = bg;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public int getBg() {
        return bg;
    }

    public String getContent() {
        return content;
    }
}
