/*
 * Lookup table from a MsgType ordinal to a branch number, filled once when the class loads.
 */
package com.elnoren.chatting.ui.adapter;

import com.elnoren.common.bean.MsgType;

public final class AdapterFullServiceMsgMap {
    //消息类型序号到分支编号的映射
    public static final int[] BRANCH_BY_MSG_TYPE = new int[MsgType.values().length];

    static {
        // Only FULL_SERVICE_GIFT maps to 1; the array has one slot per MsgType, so every other
        // ordinal reads 0.
        BRANCH_BY_MSG_TYPE[MsgType.FULL_SERVICE_GIFT.ordinal()] = 1;
    }
}
