/*
 * Lists backpack gifts using GiftBean.DataBean, so they carry number, category and selection like
 * panel gifts. total is a plain int.
 */
package com.elnoren.gift.bean;

import java.util.List;

/**
 * 我的背包：礼物和总价值
 */
public class MyPackBean {
    private List<GiftBean.DataBean> data;
    private int total;

    public List<GiftBean.DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
