/*
 * Holds two lookup tables that turn a MsgType constant into a small branch number, indexed by the
 * constant's ordinal. Both arrays are sized to the number of MsgType constants and filled once in
 * the static initializer. A constant that is not listed keeps the array default of 0. The two
 * tables give different numbers to the same type, e.g. CLEAR_CHAT is 12 in the first and 5 in the
 * second, so a number taken from one table is not valid for the other.
 */
package com.elnoren.chatting.ui.adapter;

import com.elnoren.common.bean.MsgType;

public final class MsgTypeDispatchMap {
    //消息类型序号到分支编号的映射
    public static final int[] $SwitchMap$com$mier$common$bean$MsgType = new int[MsgType.values().length];
    /**
     * Final without an initializer, so the static block below must assign it exactly once.
     */
    public static final int[] $SwitchMap$com$mier$common$bean$MsgType$;

    static {
        // Fourteen types map to 1 through 14; sizing the array by values().length keeps every
        // ordinal in range.
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.JOIN_CHAT.ordinal()] = 1;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.BAN_USER_WORD.ordinal()] = 2;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.GIFT.ordinal()] = 3;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.NOTICE.ordinal()] = 4;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.OFFICE_MSG.ordinal()] = 5;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.EMOJI.ordinal()] = 6;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.ROOM_COLLECT.ordinal()] = 7;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.WINNING_MSG.ordinal()] = 8;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.GOLDEN_EGGS_UPGRADE.ordinal()] = 9;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.CLOSE_CHAT.ordinal()] = 10;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.OPEN_CHAT.ordinal()] = 11;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.CLEAR_CHAT.ordinal()] = 12;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.RADIO_ATTENTION.ordinal()] = 13;
        $SwitchMap$com$mier$common$bean$MsgType[MsgType.RADIO_JOIN_GUARD.ordinal()] = 14;
        // Created before any writes to it. It lists twelve types, including RED_PACKET_MSG and
        // SPECIAL_MSG, which the first table leaves at 0, while EMOJI, WINNING_MSG and both RADIO
        // types stay 0 here.
        $SwitchMap$com$mier$common$bean$MsgType$ = new int[MsgType.values().length];
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.JOIN_CHAT.ordinal()] = 1;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.BAN_USER_WORD.ordinal()] = 2;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.GIFT.ordinal()] = 3;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.NOTICE.ordinal()] = 4;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.CLEAR_CHAT.ordinal()] = 5;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.OPEN_CHAT.ordinal()] = 6;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.CLOSE_CHAT.ordinal()] = 7;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.OFFICE_MSG.ordinal()] = 8;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.ROOM_COLLECT.ordinal()] = 9;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.GOLDEN_EGGS_UPGRADE.ordinal()] = 10;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.RED_PACKET_MSG.ordinal()] = 11;
        $SwitchMap$com$mier$common$bean$MsgType$[MsgType.SPECIAL_MSG.ordinal()] = 12;
    }
}
