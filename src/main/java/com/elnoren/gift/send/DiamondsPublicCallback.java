/*
 * Reacts to a diamond payment result by passing the gift, count and recipients handed to the
 * superclass constructor to sendToUsers with a fixed first argument of 1, without reading the
 * result itself.
 */
package com.elnoren.gift.send;

import com.elnoren.common.bean.DiamondsBean;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;

import java.util.List;

/**
 * 钻石支付结果
 */
public class DiamondsPublicCallback extends GiftSendCallback<DiamondsBean> {
    public DiamondsPublicCallback(GiftBean.DataBean gift, int count, List<GiftInfoBean.ListBean> users) {
        super(gift, count, users);
    }

    @Override
    void handleResult(DiamondsBean result) {
        sendToUsers(1, gift, count, users);
    }

}
