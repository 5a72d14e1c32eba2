package com.elnoren.gift.listener;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;

public interface GiftMessageListener {
    void onPrepare();

    void onCancel();

    void onFinish();

    void onHide();

    void onMessage(String msg);

    void onGiftShown(MsgGiftBean giftBean, UserInfo userInfo);

    void onGiftReceived(MsgGiftBean giftBean, UserInfo userinfo);

    void onGiftSent(MsgGiftBean giftBean, UserInfo userinfo);
}
