/** Stand-in for Tencent IM (TIM v4 API): a message (elements, sender, time, status, read state). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMConversationType type;
    private String receiver;
    private int customInt;
    String sender;
    String key;
    long seq;
    final Set<String> deletedBy = new HashSet<>();

    void stored(String sender, TIMConversationType type, String receiver, String key, long seq) {
        this.sender = sender;
        this.type = type;
        this.receiver = receiver;
        this.key = key;
        this.seq = seq;
        timestamp = System.currentTimeMillis() / 1000;
        status = TIMMessageStatus.SendSucc;
    }

    void failed() {
        status = TIMMessageStatus.SendFail;
    }

    boolean upload() {
        for (TIMElem elem : elems) {
            if (!elem.upload()) {
                return false;
            }
        }
        return true;
    }

    /** Returns 0 on success. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** The sender; a message not sent yet is the logged-in user's. */
    public String getSender() {
        return sender != null ? sender : TIMManager.getInstance().getLoginUser();
    }

    /** Seconds since the epoch: the send time once sent. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Whether the logged-in user has read it (his own messages are read). */
    public boolean isRead() {
        String login = TIMManager.getInstance().getLoginUser();
        return isSelf() || (login != null && key != null && seq <= TIMCloud.mark(login, key));
    }

    /** Whether the C2C peer has read this message of the logged-in user. */
    public boolean isPeerReaded() {
        return type == TIMConversationType.C2C && isSelf() && seq <= TIMCloud.mark(receiver, key);
    }

    public TIMMessageStatus status() {
        return deletedBy.contains(TIMManager.getInstance().getLoginUser()) ? TIMMessageStatus.HasDeleted : status;
    }

    /** The logged-in user's conversation holding it; null before it is sent. */
    public TIMConversation getConversation() {
        if (key == null) {
            return null;
        }
        String login = TIMManager.getInstance().getLoginUser();
        String peer = type == TIMConversationType.Group || sender.equals(login) ? receiver : sender;
        return TIMManager.getInstance().getConversation(type, peer);
    }

    /** Deletes it from the logged-in user's history. */
    public boolean remove() {
        String login = TIMManager.getInstance().getLoginUser();
        if (login == null) {
            return false;
        }
        deletedBy.add(login);
        return true;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public int getCustomInt() {
        return customInt;
    }
}
