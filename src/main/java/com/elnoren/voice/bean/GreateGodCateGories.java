/*
 * Skill category with id and name; toString returns the name, so adapters that call toString show
 * it directly.
 */
package com.elnoren.voice.bean;

/**
 * Describe:大神认证技能分类
 */
public class GreateGodCateGories {

    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 列表显示的文字 */
    @Override
    public String toString() {
        return name;
    }
}
