/** Stand-in for Tencent IM (TIM v4 API): user configuration (listeners, read receipts) given to TIMManager. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;

public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connListener;
    TIMRefreshListener refreshListener;
    TIMMessageReceiptListener receiptListener;
    boolean readReceipt;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }

    public TIMUserConfig setMessageReceiptListener(TIMMessageReceiptListener listener) {
        receiptListener = listener;
        return this;
    }
}
