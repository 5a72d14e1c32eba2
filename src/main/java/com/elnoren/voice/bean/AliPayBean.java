/*
 * Holds two string values, pay_money and order_info, behind plain getters and setters; both stay
 * null until a setter runs.
 */
package com.elnoren.voice.bean;

public class AliPayBean {

    private String pay_money;
    private String order_info;

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }
}
