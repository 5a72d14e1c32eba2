/*
 * Splash advert data: title, url and image, each starting as an empty string and exposed only
 * through a getter.
 */
package com.elnoren.voice.bean;

/**
 * Describe:闪屏广告
 */
public class AdvertBean {

    private String title = "";
    private String url = "";
    private String img = "";

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
