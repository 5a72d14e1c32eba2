/*
 * Handles a successful lucky-gift payment with type 2. The server's price is first stored on the
 * gift as its luck price. If the result is lucky, the win amount is shown and each user gets
 * onLuckyGiftWon with the lucky fields. Otherwise each user gets a normal onGiftSent. Both paths
 * put the luck price in the message instead of the regular price.
 */
package com.elnoren.gift.send;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.bean.GiftLuckBean;

import java.util.List;

/**
 * 幸运礼物支付结果
 */
public class LuckSendCallback extends GiftSendCallback<GiftLuckBean> {
    public LuckSendCallback(GiftBean.DataBean gift, int count, List<GiftInfoBean.ListBean> users) {
        super(gift, count, users);
    }

    @Override
    void handleResult(GiftLuckBean result) {
        // Must come before either send, since both read getLuckPrice. This also changes the gift
        // object shared with the caller.
        gift.setLuckPrice(result.getPrice());
        if (result.getIs_lucky() > 0) {
            GiftManager.getInstance().showMessage(String.valueOf(result.getLucky_money()));
            sendLuckToUsers(2, gift, count, result.getIs_lucky(), result.getLucky_money(), users);
        } else {
            sendToUsers(2, gift, count, users);
        }
    }

    /**
     * 发送消息到每个用户
     */
    private void sendLuckToUsers(int type, GiftBean.DataBean gift, int count, int is_lucky, int lucky_money, List<GiftInfoBean.ListBean> users) {
        if (listener != null) {
            for (GiftInfoBean.ListBean user : users) { // 遍历发送对象信息
                UserInfo info = new UserInfo(); // 实例化发送用户对象
                info.setUser_id(user.getUser_id());
                info.setFace(user.getFace());
                info.setNickname(user.getNickname());
                info.setMystery(user.getMystery());
                // 实例化发送消息
                MsgGiftBean msg = new MsgGiftBean(gift.getId(), count, gift.getSvg_url(),
                        gift.getIcon(), gift.getLuckPrice(), gift.getName(),
                        type, is_lucky, lucky_money, "","");
                listener.onLuckyGiftWon(msg, info);
            }
        }
    }

    @Override
    protected void sendToUsers(int type, GiftBean.DataBean gift, int count, List<GiftInfoBean.ListBean> users) {
        if (listener != null) {
            for (GiftInfoBean.ListBean user : users) { // 遍历发送对象信息
                UserInfo info = new UserInfo(); // 实例化发送用户对象
                info.setUser_id(user.getUser_id());
                info.setFace(user.getFace());
                info.setNickname(user.getNickname());
                info.setMystery(user.getMystery());
                // 实例化发送消息
                MsgGiftBean msg = new MsgGiftBean(gift.getId(), count, gift.getSvg_url(),
                        gift.getIcon(), gift.getLuckPrice(), gift.getName(),
                        type, 0, 0, "","");
                listener.onGiftSent(msg, info);
            }
        }
    }

}
