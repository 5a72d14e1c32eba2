/*
 * Lookup table from a MsgType ordinal to a branch number, filled once when the class loads.
 */
package com.elnoren.chatting.ui.activity;

import com.elnoren.common.bean.MsgType;

public final class ActivityMsgTypeMap {
    //消息类型序号到分支编号的映射
    public static final int[] BRANCH_BY_MSG_TYPE = new int[MsgType.values().length];

    static {
        // Every other message type keeps the default 0.
        BRANCH_BY_MSG_TYPE[MsgType.FULL_SERVICE_MSG.ordinal()] = 1;
    }
}
