/*
 * Cash-out history: a list of records, each with amount, account and creation time kept as text.
 */
package com.elnoren.voice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:提现记录
 */
public class CashOutRecordBean {

    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One withdrawal; money is a long and the time stays as the server's string.
     */
    public static class ListBean {

        private long money;
        private String alipay_account = "";
        private String create_time = "";

        public long getMoney() {
            return money;
        }

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
