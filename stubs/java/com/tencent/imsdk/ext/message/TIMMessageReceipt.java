/** Stand-in for Tencent IM (TIM v4 API): a C2C read receipt (the peer read the conversation up to now). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

public class TIMMessageReceipt {
    private final TIMConversation conversation;
    private final long timestamp;

    public TIMMessageReceipt(TIMConversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
