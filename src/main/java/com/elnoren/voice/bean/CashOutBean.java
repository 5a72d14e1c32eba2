/*
 * Read-only holder; earnings is a whole-number long and the two strings default to empty.
 */
package com.elnoren.voice.bean;

/**
 * Describe:提现信息：可提现收益，绑定的支付宝账号
 */
public class CashOutBean {

    private long earnings;
    private String name = "";
    private String alipay_account = "";

    public long getEarnings() {
        return earnings;
    }

    public String getName() {
        return name;
    }

    public String getAlipay_account() {
        return alipay_account;
    }
}
