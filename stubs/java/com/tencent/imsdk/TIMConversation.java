/** Stand-in for Tencent IM (TIM v4 API): the logged-in user's conversation with a user (C2C) or a group. */
package com.tencent.imsdk;

import java.util.List;
import java.util.Set;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Stores msg with the logged-in user as sender; a group message needs an existing group he is a member of. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String login = TIMManager.getInstance().getLoginUser();
        Set<String> members = TIMCloud.groups.get(peer);
        int code = 0;
        String desc = null;
        if (login == null) {
            code = TIMCloud.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (type == TIMConversationType.Group && members == null) {
            code = TIMCloud.ERR_INVALID_GROUP;
            desc = "invalid group id";
        } else if (type == TIMConversationType.Group && !members.contains(login)) {
            code = TIMCloud.ERR_NOT_MEMBER;
            desc = "not a group member";
        } else if (!msg.upload()) {
            code = TIMCloud.ERR_FILE;
            desc = "file not found";
        }
        if (code != 0) {
            msg.failed();
            final int c = code;
            final String d = desc;
            TIMCloud.post(() -> cb.onError(c, d));
            return;
        }
        TIMCloud.store(login, type, peer, msg);
        TIMCloud.post(() -> cb.onSuccess(msg));
    }

    /** Up to count messages sent before last (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        String login = TIMManager.getInstance().getLoginUser();
        if (login == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<TIMMessage> list = TIMCloud.history(login, key(login), count, last);
        TIMCloud.post(() -> cb.onSuccess(list));
    }

    public TIMMessage getLastMsg() {
        String login = TIMManager.getInstance().getLoginUser();
        List<TIMMessage> list = login == null ? null : TIMCloud.history(login, key(login), 1, null);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public long getUnreadMessageNum() {
        String login = TIMManager.getInstance().getLoginUser();
        return login == null ? 0 : TIMCloud.unread(login, key(login));
    }

    /** Marks the messages up to msg (all when null) read; a C2C peer gets a read receipt. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        String login = TIMManager.getInstance().getLoginUser();
        if (login == null) {
            TIMCloud.post(() -> cb.onError(TIMCloud.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        TIMMessage last = msg != null ? msg : getLastMsg();
        if (last != null) {
            TIMCloud.markRead(login, type, peer, last.seq);
        }
        TIMCloud.post(cb::onSuccess);
    }

    private String key(String login) {
        return TIMCloud.key(type, login, peer);
    }
}
