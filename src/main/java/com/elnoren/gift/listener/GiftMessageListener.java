/*
 * Callback contract with eight methods: four take no arguments, onMessage takes a string, and
 * three gift events each pass a MsgGiftBean with a UserInfo.
 */
package com.elnoren.gift.listener;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;

public interface GiftMessageListener {
    void onLuckRecord();

    void onRecharge();

    void onExchange();

    void onBalanceShort();

    void onMessage(String msg);

    void onLuckyGiftWon(MsgGiftBean giftBean, UserInfo userInfo);

    void onGiftSent(MsgGiftBean giftBean, UserInfo userinfo);

    void onChestGiftSent(MsgGiftBean giftBean, UserInfo userinfo);
}
