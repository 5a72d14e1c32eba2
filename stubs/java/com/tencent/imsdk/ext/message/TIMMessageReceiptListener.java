/** Stand-in for Tencent IM (TIM v4 API): listener of C2C read receipts. */
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
