/*
 * Handles a successful chest send. For each reward in the server result, it builds a user and a
 * gift message and passes them to the listener's onChestGiftSent.
 */
package com.elnoren.gift.send;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.gift.bean.ChestGiftBean;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;

import java.util.List;

public class ChestSendCallback extends GiftSendCallback<ChestGiftBean> {

    public ChestSendCallback(GiftBean.DataBean gift, int count, List<GiftInfoBean.ListBean> users) {
        super(gift, count, users);
    }

    @Override
    void handleResult(ChestGiftBean result) {
        sendChestRewards(gift, result);
    }

    /**
     * Each reward brings its own receiver and prize gift. The message uses type 4, carries the
     * reward's id, count, art, price and name, and ends with the opened chest's svg url and name.
     * Nothing is sent when no listener is set.
     */
    protected void sendChestRewards(GiftBean.DataBean gift, ChestGiftBean result) {
        if (listener != null) {
            for (ChestGiftBean.RewardBean reward : result.getReward()) { // 遍历发送对象信息
                UserInfo info = new UserInfo(); // 实例化发送用户对象
                info.setUser_id(reward.getUser_id());
                info.setFace(reward.getFace());
                info.setNickname(reward.getNickname());
                // 实例化发送消息
                MsgGiftBean msg = new MsgGiftBean(reward.getId(), reward.getGift_num(),
                        reward.getSvg_url(), reward.getIcon(), reward.getPrice(),
                        reward.getName(), 4, 0, 0, gift.getSvg_url(),
                        gift.getName());
                listener.onChestGiftSent(msg, info);
            }
        }
    }

}
