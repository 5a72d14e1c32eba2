/*
 * Guard package option: id, trade name and integer price, plus a selected flag that is the only
 * field with a setter.
 */
package com.elnoren.voice.bean;

/**
 * Describe:开通守护的套餐
 */
public class OpenGuardBean {

    private int id;
    private String trade_name = "";
    private int price;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public int getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
