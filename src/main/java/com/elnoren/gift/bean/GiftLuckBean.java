/*
 * Plain data holder for a lucky-gift send response, exposing each of its four fields through a
 * getter and setter with no validation or derived logic.
 */
package com.elnoren.gift.bean;

/**
 * @Description:     幸运礼物中奖返回
 */
public class GiftLuckBean {
    private int price;                  // 所需金币
    /**
     * Kept as a String, unlike the int price and win amount, so callers must parse it before doing
     * arithmetic with it.
     */
    private String lucky_balance;
    private int is_lucky;               // 大于 0 表示中奖
    private int lucky_money;            // 中奖金额

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getLucky_balance() {
        return lucky_balance;
    }

    public void setLucky_balance(String lucky_balance) {
        this.lucky_balance = lucky_balance;
    }

    public int getIs_lucky() {
        return is_lucky;
    }

    public void setIs_lucky(int is_lucky) {
        this.is_lucky = is_lucky;
    }

    public int getLucky_money() {
        return lucky_money;
    }

    public void setLucky_money(int lucky_money) {
        this.lucky_money = lucky_money;
    }
}
