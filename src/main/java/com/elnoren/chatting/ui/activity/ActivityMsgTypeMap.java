package com.elnoren.chatting.ui.activity;

import com.elnoren.common.bean.MsgType;

public final class ActivityMsgTypeMap {
    //消息类型序号到分支编号的映射
    public static final int[] $SwitchMap$com$mier$common$bean$MsgType = new int[MsgType.values().length];

    static {
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.FULL_SERVICE_MSG.ordinal()] = 1;
    }
}
