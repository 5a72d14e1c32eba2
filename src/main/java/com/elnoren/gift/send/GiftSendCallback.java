/*
 * Base network callback for one gift send: it keeps the gift, the count and the receivers. A
 * subclass's handleResult turns a success into listener messages. onSuccess runs handleResult
 * before the optional value callback. onError turns error codes into listener calls. The listener
 * and the callback are set after construction and may be null, in which case those steps are
 * skipped.
 */
package com.elnoren.gift.send;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.net.Callback;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.listener.GiftMessageListener;
import com.elnoren.gift.listener.ValueListener;

import java.util.List;

/**
 * 送礼回调基类
 */
public abstract class GiftSendCallback<T> extends Callback<T> {
    /**
     * Optional; gets the raw result bean after handleResult has run.
     */
    ValueListener<T> callback;
    protected List<GiftInfoBean.ListBean> users;
    protected GiftBean.DataBean gift;
    protected GiftMessageListener listener;
    protected int count;

    public GiftSendCallback(GiftBean.DataBean gift, int count, List<GiftInfoBean.ListBean> users) {
        this.gift = gift;
        this.count = count;
        this.users = users;
    }

    /**
     * Always reports alive, so results are never dropped for lifecycle reasons here.
     */
    @Override
    public boolean isAlive() {
        return true;
    }

    public void setListener(GiftMessageListener listener) {
        this.listener = listener;
    }

    public void setCallback(ValueListener<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, T bean, int extra) {
        // handleResult runs first, so a callback sees any changes it made. For example,
        // LuckSendCallback sets the gift's luck price before the callback runs.
        handleResult(bean);
        if (callback != null) {
            callback.onValueChanged(bean);
        }
    }

    @Override
    public void onError(String msg, Throwable throwable, int code) {
        // Code 1006 is ignored. Code 1004 reports a short balance. Any other code passes the
        // server message to the listener.
        switch (code) {
            case 1006: // 不做处理
                break;
            case 1004:
                if (listener != null) listener.onBalanceShort();
                break;
            default:
                if (listener != null) {
                    listener.onMessage(msg);
                }
                break;
        }
    }

    // 处理业务结果
    abstract void handleResult(T result);

    /**
     * Sends one onGiftSent per user, all with the same gift, count and type. An empty users list
     * sends nothing. The last two message fields are blank here, while ChestSendCallback fills
     * them with the chest's svg url and name.
     */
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
                        gift.getIcon(), gift.getPrice(), gift.getName(),
                        type, 0, 0, "", "");
                listener.onGiftSent(msg, info);
            }
        }
    }
}
