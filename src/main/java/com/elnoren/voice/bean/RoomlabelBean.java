/*
 * Holds one room label: an integer id and a display name that starts as an empty string.
 */
package com.elnoren.voice.bean;

/**
 * 房间标签
 */
public class RoomlabelBean {
    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
